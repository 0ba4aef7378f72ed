/*
 * Calls JMSFragment.prepareActivity with the fragment's activity unless the fragment is itself a
 * JMSFragment.
 */
package goodluck;

import android.support.v4.app.Fragment;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

public final class FragmentHelper {

    public static final void ensureJmsFragment(final Fragment fragment) {
        if((fragment instanceof JMSFragment) == false) {
            JMSFragment.prepareActivity(fragment.getActivity());
        }
    }
}
