/*
 * Runs LogWriter.processQueue on its own thread, which the LogWriter constructor starts.
 */
package goodluck;

class LogWriterThread extends Thread
{
    final LogWriter logWriter;


    LogWriterThread(LogWriter writer)
    {
        this.logWriter = writer;
    }

    @Override
	public void run()
    {
        logWriter.processQueue();
    }
    
}
