/*
 * Builds crash text and turns it into a notification. buildReport collects a one-line summary and
 * a detail text with the crashing thread's stack followed by every other live thread's stack.
 * sendReport wraps that text into a report intent and posts it as a notification, and reportCrash
 * and reportThrowable chain the two. describeIntent separately renders an intent as readable text.
 */
package goodluck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Gathers info on any exception and offers it to the user as a crash report notification.
 */
public class CrashReport
{
    public static boolean handlingEnabled;

    
    static
    {
        handlingEnabled = false;
    }


    /**
     * Writes "name (id:N, prior:P, state:S)", for example "main (id:1, prior:5, state:RUNNABLE)".
     */
    private final static void appendThreadInfo(StringBuilder sb, Thread thread)
    {
        sb.append(thread.getName());
        sb.append(" (id:");
        sb.append(thread.getId());
        sb.append(", prior:");
        sb.append(thread.getPriority());
        sb.append(", state:");
        sb.append(thread.getState());
        sb.append(")");
    }
    
    
    private final static void appendThreadStack(StringBuilder sb,Thread thread,StackTraceElement[] stack)
    {
        sb.append("\n\n--------- ");
        appendThreadInfo(sb, thread);
        sb.append(" ----------\n");
        // A fresh Throwable carries the captured stack only so Log.getStackTraceString formats it
        // like an exception trace; its first line therefore names java.lang.Throwable, not a real
        // error.
        Throwable throwable = new Throwable();
        throwable.setStackTrace(stack);

        sb.append(Log.getStackTraceString(throwable));
    }
    


    /**
     * Produces the summary line, for example "main thrown java.lang.IllegalStateException: bad",
     * using the throwable's toString.
     */
    private final static void appendThrowable(StringBuilder sb, Thread t, Throwable ex)
    {
        sb.append(t.getName());
        sb.append(" thrown ");
        sb.append(ex);
    }
    
    /**
     * This is the ACTUAL crash report handler. It should have ultimate control over what is shown to the
     * user, and only use the goodluck {@link NotificationHelper} to trigger that intent.
     */
    public final static void sendReport(CrashInfo info)
    {
    	// Every failure is swallowed, because this runs on the uncaught-exception path, where
    	// another exception would escape the crash handler.
    	try	
    	{
    		BaseApplication app = BaseApplication.getInstance();
    		// The body is the subject string, then the summary and the details separated by blank
    		// lines; the log file is passed along with it.
    		Intent crashIntent = 
				DeviceInfo.createReportIntent
				(
					app.getString(StringIds.crashReportSubject) + "\n" +
						info.summary + "\n\n" + info.details + "\n\n",
					app.getLogFile() 
				);

			NotificationHelper.showNotification(
					-1, 0,
					app.getString(StringIds.notificationTitle),
					app.getString(StringIds.notificationMessage, DeviceInfo.getDeviceSummary()),
					app.getString(StringIds.notificationTicker),
					0,false,true,true,crashIntent,null);
    	}
    	catch (Throwable th)
    	{
    	}
    }

    
    public final static void reportCrash(Thread t, Throwable ex)
    {
    	sendReport(buildReport(t, ex));
    }

    
    public final static void reportThrowable(Throwable ex)
    {
        // Attributes the throwable to whichever thread makes this call.
        reportCrash(Thread.currentThread(), ex);
    }
  
    /**
     * Builds a complete report for the given thread and throwable, including the stacks of all other threads,
     * and returns it as a CrashInfo structure.
     */
    public final static CrashInfo buildReport(Thread t, Throwable ex)
    {
        StringBuilder summary = new StringBuilder();
        appendThrowable(summary, t, ex);
        StringBuilder details = new StringBuilder();
        details.append("---------- ");
        appendThreadInfo(details, t);
        details.append(" ----------\n\n");
        details.append(Log.getStackTraceString(ex));
        details.append("\n");
        // A snapshot of all live threads. The crashing thread is skipped by identity because its
        // trace already appears above through the throwable.
        Map<Thread,StackTraceElement[]> map = Thread.getAllStackTraces();

        for (Map.Entry<Thread,StackTraceElement[]> entry : map.entrySet())
        {
            if (entry.getKey() != t)
            {
                appendThreadStack(details, entry.getKey(), entry.getValue());
            }
        }
        return new CrashInfo(summary.toString(), details.toString());

    }
    
    /**
     * A null intent yields "NULL", and a null action or data string prints as "null". Each extra
     * becomes "key => value": byte arrays go through Texts.toHex and other values through
     * String.valueOf.
     */
    public static String describeIntent(Intent intent)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("----------------------------------------\n");
        if (intent != null)
        {
            sb.append(intent.getAction());
            sb.append("\n");
            sb.append(intent.getDataString());
            sb.append("\n");
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                for (String key : extras.keySet())
                {
                    sb.append(key);
                    sb.append(" => ");
                    Object value = extras.get(key);
                    if (value instanceof byte[])
                    {
                        sb.append(Texts.toHex((byte[]) value));
                    }
                    else
                    {
                        sb.append(value);
                    }
                    sb.append("\n");
                }
            }
        }
        else
        {
            sb.append("NULL\n");
        }
        sb.append("----------------------------------------");
        return sb.toString();
    }

}
