/*
 * A Parcelable.Creator that rebuilds DateTimeView.SavedState objects from a Parcel and makes
 * arrays of them. The untyped interface methods delegate to the typed ones.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.DateTimeView.SavedState;

public class DateTimeViewSavedStateCreator implements Parcelable.Creator {


    @Override
    public Object createFromParcel(final Parcel source) {
        return createDateTimeSavedState(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newDateTimeSavedStateArray(size);
    }

    public SavedState createDateTimeSavedState(final Parcel source) {
        return new SavedState(source);
    }

    public SavedState[] newDateTimeSavedStateArray(final int size) {
        return new SavedState[size];
    }
}
