/*
 * One log record, captured on the logging thread so its timestamp and thread info describe the
 * call rather than the later write on the writer thread.
 */
package goodluck;

import android.os.Debug;
import android.util.Log;

final class LogEntry extends LogCommand
{
    final int level;
    final String message;
    final String timestamp;
    final String threadInfo;
	
    public LogEntry(int level, String message)
    {
        this.level = level;
        this.message = message;
        this.timestamp = DateFormatter.formatNow();
        // Thread id followed by the calling thread's CPU time in whole seconds: thread 12 with
        // 2500000000 ns gives "12 / 2", because integer division truncates.
        this.threadInfo = 
        	new StringBuilder().
        		append(Thread.currentThread().getId()).
        		append(" / ").
        		append(Debug.threadCpuTimeNanos()/1000000000L).
        		toString();
    }

    /**
     * Maps android.util.Log level constants to names; any other level yields null, which LogWriter
     * prints as "[null]".
     */
    public String getLevelName()
    {
        String levelName = null;
        switch (level)
        {
            case Log.VERBOSE:
                levelName = "VERBOSE";
                break;
            case Log.DEBUG:
                levelName = "DEBUG";
                break;
            case Log.INFO:
                levelName = "INFO";
                break;
            case Log.WARN:
                levelName = "WARN";
                break;
            case Log.ERROR:
                levelName = "ERROR";
                break;
            case Log.ASSERT:
                levelName = "ASSERT";
                break;

        }
        return levelName;
    }

    @Override
	CommandType getType()
    {
        return CommandType.ENTRY;
    }
}
