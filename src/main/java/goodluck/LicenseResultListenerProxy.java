package goodluck;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends a licence answer to a listener in another process: transaction 1 with an int and two
 * strings, as LicenseResultListenerStub reads them.
 */
public class LicenseResultListenerProxy implements RemoteCallback
{
	private final IBinder remote;

	public LicenseResultListenerProxy(final IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void sendResult(final int responseCode, final String signedData, final String signature) throws RemoteException
	{
		final Parcel data = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
			data.writeInt(responseCode);
			data.writeString(signedData);
			data.writeString(signature);
			remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			data.recycle();
		}
	}
}
