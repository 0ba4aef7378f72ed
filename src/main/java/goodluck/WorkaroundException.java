/*
 * Unchecked exception used to wrap a throwable under a new message, as CrashHandler does for
 * AdWorker threads.
 */
package goodluck;

public class WorkaroundException extends RuntimeException
{

	public WorkaroundException(String msg) 
	{
		super(msg);
	}


	public WorkaroundException(String msg, Throwable th)
	{
		super(msg,th);
	}

}
