package goodluck;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The licensing service's answer: a response code, the signed response data and its signature.
 */
public interface RemoteCallback extends IInterface
{
	void sendResult(int responseCode, String signedData, String signature) throws RemoteException;
}
