package goodluck;

/**
 * To build more actions for a crash, you can build a specialized handler that handles ONLY that, and attach it
 * to the crash handler. These handlers will be notified and have time to finish their asynchronous work before
 * the process exits.
 */
public abstract class CrashSubHandler implements Thread.UncaughtExceptionHandler
{

    
    /**
     * Must block until the work started in handleCrash is done. The process exits once every sub
     * handler has returned.
     */
    public abstract void waitForFinish();

    public abstract void handleCrash(Thread t, Throwable ex, CrashInfo info);

	
}
