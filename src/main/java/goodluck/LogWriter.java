/*
 * Writes log commands to a file on one background thread. Callers on any thread use enqueue, which
 * updates the open flag at once and wakes the thread; processQueue then takes commands in order
 * and either performs a file operation or appends an entry. The writer and fileSize are touched
 * only by processCommand and the methods it reaches, all running on that thread. When the file
 * would pass 256000 characters it is rotated to a single backup, so the log consists of a current
 * file and one backup.
 */
package goodluck;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Collects all the requests from various threads to write to the log file.
 * Dispatches the messages to avoid unnecessary wait when other threads write to the log.
 */
final class LogWriter
{
    private final Thread thread;

    private final ConcurrentLinkedQueue<LogCommand> queue;

    
    /**
     * Characters written to the current file, seeded from the file length on open and compared
     * against the 256000 limit.
     */
    private long fileSize = 0;
    
    private BufferedWriter writer;
    
    
    /**
     * Requested state, set by enqueue when a command is queued rather than when the writer thread
     * carries it out; Logger.isOpen reads it.
     */
    boolean open = false;
    
   
    LogWriter()
    {
        queue = new ConcurrentLinkedQueue<LogCommand>();
        thread = new LogWriterThread(this);
        thread.start();
    }
   
    
    /**
     * BACKUP leaves the flag alone. The notify happens under the queue monitor, and processQueue
     * re-checks emptiness under the same monitor, so a wake-up is not lost.
     */
    final void enqueue(LogCommand cmd)
    {
        if (cmd instanceof OperationCommand)
        {
            switch (((OperationCommand) cmd).operation)
            {
                case DELETE:
                case CLOSE:
                    open = false;
                    break;
                case OPEN:
                    open = true;
                    break;
            }
        }
        queue.add(cmd);
        synchronized (queue)
        {
            queue.notify();
        }
    }

    
    /**
     * Does nothing while no file is open. Example: with 255990 counted and a 20-character line,
     * 256010 exceeds the limit, so the file is rotated first; reopening writes a fresh header and
     * separator and resets the count. Each line is flushed before the next command is handled.
     */
    private final void writeLine(String s) throws IOException
    {
        if (writer != null)
        {
            if (fileSize + s.length() > 256000L)
            {
                rotateFile();
            }
            fileSize += s.length();

            writer.append(s);

            writer.flush();
        }
    }


    /**
     * The current file becomes the backup, replacing any older backup. A writer that was open is
     * reopened on a new empty file, and one that was closed stays closed.
     */
    private final void rotateFile()
    {
        boolean wasOpen = (writer != null);
        if (wasOpen)
        {
            closeWriter();
        }

        File logFile = BaseApplication.getInstance().getLogFile();
        if (logFile.exists())
        {
            File backupFile = BaseApplication.getInstance().getBackupLogFile();
            if (backupFile.exists())
            {
                backupFile.delete();
            }
            logFile.renameTo(backupFile);
        }

        if (wasOpen)
        {
            openWriter();
        }
    }


    /**
     * Close errors are ignored and writer is cleared in every case, so the next openWriter starts
     * fresh.
     */
    private final void closeWriter()
    {
        try
        {
            if (writer != null)
            {
                writer.close();
            }
        }
        catch (Throwable th)
        {
        }
        writer = null;
    }
    

    /**
     * Removes both files; if logging was active, a new file with a header is opened at once.
     */
    private final void deleteFiles()
    {
        boolean wasOpen = (writer != null);
        if (wasOpen)
        {
            closeWriter();
        }
        File logFile = BaseApplication.getInstance().getLogFile();
        if (logFile.exists())
        {
            logFile.delete();
        }

        File backupFile = BaseApplication.getInstance().getBackupLogFile();
        if (backupFile.exists())
        {
            backupFile.delete();
        }
        if (wasOpen)
        {
            openWriter();
        }
    }


    /**
     * Does nothing if a writer already exists or LogStorage.isAvailable() is false. Any failure
     * leaves writer null, which turns writeLine into a no-op.
     */
    private final void openWriter()
    {
        if (writer == null)
        {
            try
            {
                if (LogStorage.isAvailable())
                {
                    File logFile = BaseApplication.getInstance().getLogFile();
                    if (logFile.exists() && logFile.length() > 256000L)
                    {
                        // writer is still null here, so the rotation only renames the oversized
                        // file and does not reopen it.
                        processCommand(new OperationCommand(OperationType.BACKUP));
                    }
                    boolean isNew = !logFile.exists();
                    if (isNew)
                    {
                        Log.w("JMS", "Creating file " + logFile.getCanonicalPath());
                        logFile.getParentFile().mkdirs();
                        logFile.createNewFile();
                    }
                    fileSize = logFile.length();
                    // Append mode keeps the earlier content of an existing file.
                    writer = new BufferedWriter(new FileWriter(logFile, true));
                    if (isNew)
                    {
                        // The device header goes only at the top of a newly created file, while
                        // the star line marks every opening.
                        writeLine(DeviceInfo.getLogHeader());
                    }
                    writeLine("**************************************************************\n");

                }
            }
            catch (Throwable th)
            {
            }
        }
    }


    private void processCommand(LogCommand cmd)
    {
        switch (cmd.getType())
        {
            case OPERATION:
                switch (((OperationCommand) cmd).operation)
                {
                    case BACKUP:
                        rotateFile();
                        break;
                    case CLOSE:
                        closeWriter();
                        break;
                    case OPEN:
                        openWriter();
                        break;
                    case DELETE:
                        deleteFiles();
                        break;
                }
                break;


            case ENTRY:
                LogEntry entry = (LogEntry) cmd;
                try
                {
                    // Layout: "[INFO] <timestamp> [12 / 3]", a newline, the message, a newline; a
                    // write failure drops the rest of that entry.
                    writeLine("[" + entry.getLevelName() + "] " + entry.timestamp + " [" + entry.threadInfo + "]");
                    writeLine("\n");
                    writeLine(entry.message);
                    writeLine("\n");
                }
                catch (Throwable th)
                {
                }
                break;

        }

    }


    final void processQueue()
    {
        while (true)
        {
            try
            {
                // Waits on the queue monitor while the queue is empty. It is checked again under
                // the monitor, so a command enqueued just before the wait is not missed. The loop
                // never exits, so this thread lives as long as the process.
                if (queue.isEmpty())
                {
                    synchronized (queue)
                    {
                        if (queue.isEmpty())
                        {
                            queue.wait();
                        }
                    }
                    continue;
                }
                processCommand(queue.poll());
            }
            // This is EXPECTED.
            catch (InterruptedException ex)
            {
            }
        }
    }



}
