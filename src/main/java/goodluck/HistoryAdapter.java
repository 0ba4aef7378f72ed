/*
 * Binds history cursor rows to inflated history_row views and reacts to HistoryTable changes. The
 * constructor registers the adapter as a table listener, and each change asks the fragment to
 * schedule a refresh until unregister is called. setHighlighted redraws the rows with or without a
 * pale red tint.
 */
package goodluck;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivobex.pingsms.fragments.HistoryFragment;
import com.brivobex.pingsmsnoad.R;

/**
 * History rows: recipient, status label and time. It follows the table's changes until
 * unregister.
 */
public class HistoryAdapter extends CursorAdapter implements ChangeListener
{
	private static final int HIGHLIGHT_COLOR = Color.rgb(0xFF, 0xE0, 0xE0);

	private final HistoryFragment fragment;

	private boolean highlighted;

	public HistoryAdapter(final HistoryFragment fragment)
	{
		// Starts with a null cursor and flag 0, so there is no auto-requery or content observer;
		// table changes arrive through onChange instead.
		super(fragment.getActivity(), null, 0);
		this.fragment = fragment;
		HistoryTable.getInstance().addListener(this);
	}

	public void unregister()
	{
		HistoryTable.getInstance().removeListener(this);
	}

	/**
	 * Rows are tinted while selection mode is on.
	 */
	public void setHighlighted(final boolean highlighted)
	{
		this.highlighted = highlighted;
		// Makes the list rebind its visible rows, so bindView applies the new tint.
		notifyDataSetChanged();
	}

	@Override
	public void onChange()
	{
		fragment.scheduleRefresh();
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
	{
		return LayoutInflater.from(context).inflate(R.layout.history_row, parent, false);
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor)
	{
		// HistoryEntry reads the columns by name and shows the address when the label is empty.
		final HistoryEntry entry = new HistoryEntry(cursor);
		((TextView)view.findViewById(R.id.row_recipient)).setText(entry.recipient);
		((TextView)view.findViewById(R.id.row_status)).setText(entry.status.labelRes);
		((TextView)view.findViewById(R.id.row_time)).setText(DateUtils.formatDateTime(context, entry.time,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		view.setBackgroundColor(highlighted ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
	}
}
