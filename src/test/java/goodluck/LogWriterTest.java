package goodluck;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Queue;

/**
 * The log file's writer thread, which takes the entries of every thread through its queue.
 */
@RunWith(RobolectricTestRunner.class)
public class LogWriterTest
{
	@Test
	public void writerWakesForEachEntry()
	{
		// With the log closed an entry is dropped at once, so the next one often comes just as the
		// writer goes to wait; a lost wake-up leaves it in the queue
		Logger.closeLog();
		LogWriter writer = ReflectionHelpers.getStaticField(Logger.class, "writer");
		Queue<?> queue = ReflectionHelpers.getField(writer, "queue");
		LogEntry entry = new LogEntry(Log.INFO, "entry");
		for (int i = 0; i < 200000; i++)
		{
			writer.enqueue(entry);
			long end = System.nanoTime() + 2000000000L;
			while (!queue.isEmpty() && System.nanoTime() < end)
			{
			}
			assertTrue(queue.isEmpty());
		}
	}
}
