/*
 * A Parcelable.Creator that rebuilds DateView.SavedState objects from a Parcel and makes arrays of
 * them. The untyped interface methods delegate to the typed ones.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.DateView.SavedState;

public class DateViewSavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel source) {
        return createDateSavedState(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newDateSavedStateArray(size);
    }

    public SavedState createDateSavedState(final Parcel source) {
        return new SavedState(source);
    }

    public SavedState[] newDateSavedStateArray(final int size) {
        return new SavedState[size];
    }
}
