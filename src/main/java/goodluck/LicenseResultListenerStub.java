/*
 * A Binder stub that receives license check results from another process and passes them to
 * sendResult. The constructor registers this object under the listener's interface descriptor.
 * asInterface returns a local RemoteCallback directly and wraps a remote binder in
 * LicenseResultListenerProxy. onTransact answers the interface query, and for code 1 it checks the
 * descriptor, then reads an int and two strings and calls sendResult; other codes go to Binder.
 */
package goodluck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseResultListenerStub extends Binder implements RemoteCallback {
    /**
     * Construct the stub at attach it to the interface.
     */
    public LicenseResultListenerStub() {
        this.attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }

    /**
     * Cast an IBinder object into an ILicenseResultListener interface, generating a proxy if needed.
     */
    public static RemoteCallback asInterface(final IBinder obj) {
        // A null binder gives null rather than a proxy.
        if(obj == null) {
            return null;
        }
        final IInterface iin = obj.queryLocalInterface("com.android.vending.licensing.ILicenseResultListener");
        if((iin != null) && (iin instanceof RemoteCallback)) {
            return (RemoteCallback)iin;
        }
        return new LicenseResultListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        switch(code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.android.vending.licensing.ILicenseResultListener");
                return true;
            }
            case 1: {
                data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
                // Arguments are read in call order: int first, then the two strings. The sender
                // must write them in this order.
                this.sendResult(data.readInt(), data.readString(), data.readString());
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
