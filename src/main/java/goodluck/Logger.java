/*
 * Static front end to a single LogWriter, created with its thread started when this class is first
 * used. Messages are queued only while the log is open. openLog opens it only when
 * AppSpecificTools reports logging as enabled, and closeLog stops collection. Each call builds its
 * entry on the caller's thread and returns without waiting for the file write.
 */
package goodluck;

import android.os.SystemClock;
import android.util.Log;

public final class Logger
{

    private static final LogWriter writer = new LogWriter();


    /**
     * Close the log file and don't collect more messages.
     */
    public static void closeLog()
    {
        writer.enqueue(new OperationCommand(OperationType.CLOSE));
    }


    /**
     * Closes the log and sleeps (blocks the thread) until it is closed.
     */
    public static final void closeAndWait()
    {
        // The flag polled here is cleared by LogWriter.enqueue when CLOSE is queued, not when the
        // file is actually closed.
        if (isOpen())
        {
            closeLog();
            while (isOpen())
            {
                SystemClock.sleep(100);
            }
        }
    }



    /**
     * Empty, so debug and debugException discard their text.
     */
    public static final void debug(String txt)
    {
    }

    

    public static final void debugException(Throwable ex)
    {
        debug(Log.getStackTraceString(ex));
    }


    public static final void error(String txt)
    {
        log(Log.ERROR, txt);
    }

    public static final void errorWithException(String text, Throwable ex)
    {
        error(text + "\n" + Log.getStackTraceString(ex));
    }


    public static final void errorException(Throwable ex)
    {
        error(Log.getStackTraceString(ex));
    }


    public static final void info(String txt)
    {
        log(Log.INFO, txt);
    }


    public static final void openLog()
    {
        if (!isOpen() && AppSpecificTools.isLoggingEnabled())
        {
            writer.enqueue(new OperationCommand(OperationType.OPEN));
        }
    }


    public static final boolean isOpen()
    {
        return writer.open;
    }


    /**
     * Entries logged while the log is closed are dropped, not buffered.
     */
    public static final void log(int level, String data)
    {
    	if (isOpen())
        {
            writer.enqueue(new LogEntry(level,data));
        }
    }


    public static final void verbose(String txt)
    {
        log(Log.VERBOSE, txt);
    }


    public static final void warn(String txt)
    {
        log(Log.WARN, txt);
    }


}
