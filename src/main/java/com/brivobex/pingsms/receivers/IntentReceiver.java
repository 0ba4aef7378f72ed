/*
 * Hands every received broadcast to IntentQueueService under a wake lock, first copying the
 * broadcast result code into the intent as "_result_code".
 */
package com.brivobex.pingsms.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivobex.pingsms.app.App;
import com.brivobex.pingsms.services.IntentQueueService;

public class IntentReceiver extends WakefulBroadcastReceiver
{
	public static final Intent createActionIntent(final String action)
	{
		return new Intent(App.getInstance(), IntentReceiver.class).setAction(action);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// The result code belongs to the broadcast being received, so it is copied here before the
		// intent is handed to the worker thread.
		intent.putExtra("_result_code", getResultCode());
		startWakefulService(context, IntentQueueService.wrapIntent(intent));
	}
}
