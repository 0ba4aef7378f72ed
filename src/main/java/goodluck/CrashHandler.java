/*
 * Process-wide crash handler; constructing one installs it as the default uncaught-exception
 * handler. On a crash it logs, builds a report, posts the report notification, runs every sub
 * handler's handleCrash and then every waitForFinish, closes the log and exits with status -1.
 * Threads whose name starts with "AdWorker" take a different path: the throwable is wrapped in a
 * WorkaroundException, no notification is posted, and the process is not ended.
 */
package goodluck;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Main handler for exceptions and crashes. It can have sub-handlers to do more specific actions, and it manages
 * all of them, including the final crash report notification.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    private final ArrayList<CrashSubHandler> subHandlers=new ArrayList<CrashSubHandler>();
    
    public CrashHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
	public void uncaughtException(Thread t, Throwable ex)
    {
        Logger.errorWithException("UncaughtException",ex);

        boolean isAdWorker = t.getName().startsWith("AdWorker");
        if (isAdWorker)
        {
            // The original stays reachable as the cause, while the new message marks the case in
            // the report and for sub handlers.
            ex = new WorkaroundException("WORKAROUND for " + ex.getMessage(), ex);
        }
        CrashInfo crashInfo = CrashReport.buildReport(t, ex);
        if (!isAdWorker)
        {
            CrashReport.sendReport(crashInfo);
        }

        Logger.verbose("Sub handler count: "+subHandlers.size());
        if (!subHandlers.isEmpty())
        {
            Logger.verbose("Executing sub handlers...");
            // Sub handlers receive the possibly wrapped throwable and the same CrashInfo. Waiting
            // starts only after all have been started, so their work can overlap.
            for (CrashSubHandler sub:subHandlers)
            {
                sub.handleCrash(t, ex, crashInfo);
            }
            // Yields and pauses 200 ms so other threads can run before the waits, and again before
            // the log is closed.
            Thread.yield();
            SystemClock.sleep(200);
            Logger.verbose("Waiting for sub handlers to finish...");
            for (CrashSubHandler sub:subHandlers)
            {
            	sub.waitForFinish();
            }
            Logger.verbose("All sub handlers finished!");
            Thread.yield();
            SystemClock.sleep(200);
        }

        if (!isAdWorker)
        {
            Logger.closeAndWait();
            System.exit(-1);
        }

    }



}
