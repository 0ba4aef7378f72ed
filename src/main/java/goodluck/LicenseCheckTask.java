package goodluck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Asks the store's licensing service whether this copy is licensed. Only a LICENSED answer for
 * this request, signed with the app's public key, passes; anything else, a failed bind or no
 * answer within the time limit included, ends in the fatal error.
 */
class LicenseCheckTask implements Runnable, ServiceConnection
{
	private static final String SERVICE_ACTION = "com.android.vending.licensing.ILicensingService";

	private static final int LICENSED = 0;

	/**
	 * Check results, shown less the same offset as the installer check's.
	 */
	private static final int RESULT_NO_SERVICE = 80;
	private static final int RESULT_REFUSED = 81;

	private static final long ANSWER_TIME_LIMIT = 10000L;

	final BaseApplication owner;

	private final String appKey;

	private final String publicKey;

	private long nonce;

	/**
	 * Set by the first of the answer, a failed call and the time limit; the others are then ignored.
	 */
	private boolean settled;

	LicenseCheckTask(final BaseApplication owner, final String appKey, final String publicKey)
	{
		this.owner = owner;
		this.appKey = appKey;
		this.publicKey = publicKey;
	}

	@Override
	public void run()
	{
		boolean bound;
		try
		{
			bound = owner.bindService(new Intent(SERVICE_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			bound = false;
		}
		if (!bound)
		{
			fail(RESULT_NO_SERVICE);
		}
		else
		{
			owner.postTask(new AnswerTimeout(), ANSWER_TIME_LIMIT);
		}
	}

	/**
	 * Calls checkLicense(nonce, packageName, listener), transaction 1 of the licensing service.
	 */
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service)
	{
		nonce = RandomSource.random.nextLong();
		final Parcel data = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SERVICE_ACTION);
			data.writeLong(nonce);
			data.writeString(owner.getPackageName());
			data.writeStrongBinder(new ResultListener());
			service.transact(1, data, null, IBinder.FLAG_ONEWAY);
		}
		catch (RemoteException | RuntimeException e)
		{
			Logger.errorException(e);
			giveUp();
		}
		finally
		{
			data.recycle();
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name)
	{
		Logger.warn("Licensing service disconnected");
	}

	final void handleResult(final int responseCode, final String signedData, final String signature)
	{
		if (!settle())
		{
			return;
		}
		unbind();
		if (responseCode == LICENSED && appKey.equals(DeviceInfo.getSignature()) && matchesRequest(signedData) && isSignedBy(signedData, signature))
		{
			Logger.info("JMSLVL:license=0");
		}
		else
		{
			Logger.error("JMSLVL:license=" + responseCode);
			fail(RESULT_REFUSED);
		}
	}

	/**
	 * The signed data is "code|nonce|package|versionCode|userId|timestamp", extras after a colon;
	 * its code, nonce, package and version must be this request's.
	 */
	@SuppressWarnings("deprecation")
	private boolean matchesRequest(final String signedData)
	{
		if (signedData == null)
		{
			return false;
		}
		final int extras = signedData.indexOf(':');
		final String[] fields = (extras < 0 ? signedData : signedData.substring(0, extras)).split("\\|");
		return fields.length >= 6 && fields[0].equals(String.valueOf(LICENSED)) && fields[1].equals(String.valueOf(nonce))
				&& fields[2].equals(owner.getPackageName()) && fields[3].equals(String.valueOf(DeviceInfo.query().versionCode));
	}

	/**
	 * SHA1withRSA over the signed data with the Base64 X.509 public key; any decoding error fails.
	 */
	private boolean isSignedBy(final String signedData, final String signature)
	{
		try
		{
			final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			final Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Logger.errorException(e);
			return false;
		}
	}

	private void unbind()
	{
		try
		{
			owner.unbindService(this);
		}
		catch (IllegalArgumentException e)
		{
			// Not bound any more
		}
	}

	private synchronized boolean settle()
	{
		final boolean first = !settled;
		settled = true;
		return first;
	}

	private void giveUp()
	{
		if (settle())
		{
			unbind();
			fail(RESULT_NO_SERVICE);
		}
	}

	private void fail(final int result)
	{
		owner.showFatalError(result - 1879048192);
	}

	/**
	 * Receives the licensing service's answer.
	 */
	private final class ResultListener extends LicenseResultListenerStub
	{
		@Override
		public void sendResult(final int responseCode, final String signedData, final String signature)
		{
			handleResult(responseCode, signedData, signature);
		}
	}

	/**
	 * Gives up when the licensing service has not answered in time.
	 */
	private final class AnswerTimeout implements Runnable
	{
		@Override
		public void run()
		{
			giveUp();
		}
	}
}
