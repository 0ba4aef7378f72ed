/*
 * After each edit of the recipient field, looks up the contact name for the trimmed number through
 * ContactLookup. It shows that name in the fragment's contact label, or clears the label when no
 * name is found.
 */
package goodluck;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivobex.pingsms.fragments.MainFragment;

/**
 * Shows the name of the contact whose number is typed, or nothing.
 */
public class RecipientTextWatcher implements TextWatcher
{
	private final MainFragment fragment;

	public RecipientTextWatcher(final MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(final Editable s)
	{
		final String number = s.toString().trim();
		String name = null;
		// An empty or blank field skips the lookup, so name stays null and the label is cleared.
		if (number.length() > 0)
		{
			name = ContactLookup.findNameByNumber(fragment.getActivity().getContentResolver(), number);
		}
		MainFragment.getContactLabel(fragment).setText(name == null ? "" : name);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
	}
}
