/*
 * A base dialog fragment that remembers an owner, either a fragment or a view, and a custom id, so
 * results can be routed back after the fragment is recreated. showForFragment records the owner
 * and shows the dialog under a random tag. onSaveInstanceState stores a lookup key for the owner
 * instead of the object: persist info for a fragment, the id for a view. onActivityCreated uses
 * that key to find the owner again in the fragment manager or the activity's views. getOwner hides
 * the owner while the type is NONE.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An {@code OwnedDialogFragment} identifies it's owner (through an associated object identifier or
 * view id), and supports sending the user's response to that object, and survives screen
 * orientation changes. An owner could be a fragment, view, etc.
 */
public class OwnedDialogFragment extends DialogFragment {
    /**
     * Kept only in memory; the saved state holds a lookup key instead.
     */
    private Object owner;
    /**
     * -1 until a caller supplies one; it is passed back unchanged with every result.
     */
    private int customId;
    private OwnerType ownerType;
    /**
     * Tags are saved with the state and copied back through TagUtils only when the saved value is
     * a HashMap.
     */
    private final HashMap<String, String> tags;

    public OwnedDialogFragment() {
        super();
        this.customId = -1;
        this.ownerType = OwnerType.NONE;
        this.tags = new HashMap<String, String>();
    }

    public int getCustomId() {
        return this.customId;
    }

    protected Object getOwner() {
        return (this.ownerType == OwnerType.NONE) ? null : this.owner;
    }

    protected final String resolveText(final Serializable text) {
        return Texts.resolveText(text);
    }

    /**
     * The owner is looked up here, once the activity exists, because VIEW owners are found through
     * getActivity().
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            this.customId = savedInstanceState.getInt("CustomId", this.customId);
            // fromOrdinal maps an out-of-range value to NONE.
            this.ownerType = OwnerType.fromOrdinal(savedInstanceState.getInt("OwnerType"));
            if(savedInstanceState.containsKey("OwnerId")) {
                switch(this.ownerType) {
                    case FRAGMENT:
                        this.owner = JMSFragment.findFragment(this.getFragmentManager(), savedInstanceState.getParcelable("OwnerId"));
                        break;
                    case VIEW:
                        // Gives null when no view has that id, so results then go nowhere.
                        this.owner = this.getActivity().findViewById(savedInstanceState.getInt("OwnerId"));
                        break;
                    case NONE:
                    default:
                        break;
                }
            }
            final Serializable savedTags = savedInstanceState.getSerializable("Tags");
            if(savedTags instanceof HashMap<?, ?>) {
                TagUtils.copyTags(this.tags, savedTags);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("OwnerType", this.ownerType.ordinal());
        // CustomId and Tags are saved only for owned dialogs, so an unowned one restores with -1
        // and no tags.
        if(this.ownerType != OwnerType.NONE) {
            outState.putInt("CustomId", this.customId);
            switch(this.ownerType) {
                case FRAGMENT:
                    outState.putParcelable("OwnerId", JMSFragment.toPersistInfo((Fragment)this.owner));
                    break;
                case VIEW:
                    // A view owner can be found again only if it has an id that the recreated
                    // activity reuses.
                    outState.putInt("OwnerId", ((View)this.owner).getId());
                    break;
                case NONE:
                default:
                    break;
            }
            outState.putSerializable("Tags", this.tags);
        }
    }

    public String showForFragment(final Fragment fragment) {
        return this.showForFragment(fragment, this.customId);
    }

    public String showForFragment(final Fragment fragment, final int customId) {
        this.ownerType = OwnerType.FRAGMENT;
        this.owner = fragment;
        this.customId = customId;
        return this.showDialog(fragment.getFragmentManager());
    }

    public String showDialog(final FragmentManager fragmentManager) {
        // The class name plus a random long gives each shown dialog its own tag, which is returned
        // to the caller.
        final String tag = this.getClass().getCanonicalName() + "_" + RandomSource.random.nextLong();

        super.show(fragmentManager, tag);
        return tag;
    }
}
