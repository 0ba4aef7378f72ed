/*
 * Shows an error message in a dialog-styled activity: show packs the error type, message and
 * cancelable flag into intent extras, and onCreate reads them back to set the title, the body text
 * and whether a touch outside closes it.
 */
package com.brivobex.jmsc.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import goodluck.ErrorType;
import goodluck.UiCompat;

/**
 * Shows a message in a dialog-styled activity, so it can be shown from any context.
 */
public class DialogActivity extends Activity
{
	public static void show(final Context context, final ErrorType type, final String message, final boolean cancelable)
	{
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start this
		// activity.
		context.startActivity(new Intent(context, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("type", type).putExtra("message", message).putExtra("cancelable", cancelable));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final TextView messageView = new TextView(this);
		// 16 dp as pixels, truncated: at density 2.0 the padding is 32 px.
		final int padding = (int)(16 * getResources().getDisplayMetrics().density);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setText(getIntent().getStringExtra("message"));
		setTitle(((ErrorType)getIntent().getSerializableExtra("type")).titleRes);
		setContentView(messageView);
		UiCompat.setFinishOnTouchOutside(this, getIntent().getBooleanExtra("cancelable", true));
	}
}
