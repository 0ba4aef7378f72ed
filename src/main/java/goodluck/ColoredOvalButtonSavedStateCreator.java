/*
 * A Parcelable.Creator that rebuilds ColoredOvalButton.SavedState objects from a Parcel and makes
 * arrays of them. The untyped interface methods delegate to the typed ones.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.ColoredOvalButton.SavedState;

public class ColoredOvalButtonSavedStateCreator implements Parcelable.Creator {


    @Override
    public Object createFromParcel(final Parcel source) {
        return createSavedState(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newSavedStateArray(size);
    }

    public SavedState createSavedState(final Parcel source) {
        return new SavedState(source);
    }

    public SavedState[] newSavedStateArray(final int size) {
        return new SavedState[size];
    }

}
