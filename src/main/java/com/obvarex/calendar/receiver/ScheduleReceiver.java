/*
 * Forwards any broadcast it receives as the app's own CalDef.ACTION_TIME_CHANGED broadcast, so the
 * app listens for one action only.
 */
package com.obvarex.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvarex.calendar.data.CalDef;
import com.zentezo.util.LogAdapter;

public class ScheduleReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogAdapter.i("Android time changed by " + intent.getAction());
		context.sendBroadcast(new Intent(CalDef.ACTION_TIME_CHANGED));
	}
}
