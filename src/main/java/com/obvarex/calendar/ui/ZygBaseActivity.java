package com.obvarex.calendar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.obvarex.calendar.data.CalDef;

/**
 * Base of the app's screens. While a screen lives it receives the app's DATACHANGED and
 * THEMECHANGED broadcasts and hands them to onDataChanged / onThemeChanged. It sets no content
 * view, so subclasses may still request window features after super.onCreate.
 */
public abstract class ZygBaseActivity extends Activity {

	private BroadcastReceiver mReceiver;

	protected abstract void onDataChanged();

	protected abstract void onThemeChanged();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (CalDef.ACTION_DATA_CHANGED.equals(intent.getAction()))
					onDataChanged();
				else
					onThemeChanged();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(CalDef.ACTION_DATA_CHANGED);
		filter.addAction(CalDef.ACTION_THEME_CHANGED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
}
