/*
 * Stand-in for the store's licensing server, which can't be had here. It speaks the licensing
 * service's binder protocol and always answers NOT_LICENSED, so the licence check never passes.
 * Robolectric registers it for the intent action com.android.vending.licensing.ILicensingService.
 */
package com.android.vending.licensing;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import goodluck.LicenseResultListenerProxy;

public class NotLicensedServer extends Binder
{
	private static final int NOT_LICENSED = 1;

	/**
	 * Transaction 1 is checkLicense(long nonce, String packageName, listener).
	 */
	@Override
	protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
	{
		if (code != 1)
		{
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface("com.android.vending.licensing.ILicensingService");
		data.readLong();
		data.readString();
		new LicenseResultListenerProxy(data.readStrongBinder()).sendResult(NOT_LICENSED, null, null);
		return true;
	}
}
