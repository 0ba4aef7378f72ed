/*
 * A Parcelable.Creator that rebuilds JMSFragment.PersistInfo objects, the saved form of a fragment
 * owner, from a Parcel and makes arrays of them. The untyped interface methods delegate to the
 * typed ones.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.fragments.JMSFragment.PersistInfo;

public class PersistInfoCreator implements Parcelable.Creator {


    @Override
    public Object createFromParcel(final Parcel source) {
        return createPersistInfo(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newPersistInfoArray(size);
    }

    public PersistInfo createPersistInfo(final Parcel source) {
        return new PersistInfo(source);
    }

    public PersistInfo[] newPersistInfoArray(final int size) {
        return new PersistInfo[size];
    }
}
