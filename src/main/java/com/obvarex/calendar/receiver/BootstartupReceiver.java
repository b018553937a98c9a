/*
 * Starts the calendar service for every broadcast it receives, except a package-added or
 * package-replaced broadcast whose data names a different package than this app.
 */
package com.obvarex.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.service.ZygCalService;

public class BootstartupReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogAdapter.i("Start service by " + intent.getAction());
		boolean isOtherPackage = false;
		String action = intent.getAction();
		Uri data = intent.getData();
		String datastr = (data != null) ? data.toString() : "";
		if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_REPLACED"))
		{
			// Any package broadcast whose data string differs, including one with no data, counts
			// as another package and starts nothing.
			if (datastr.compareTo("package:com.obvarex.calendar") != 0)
				isOtherPackage = true;
		}
		if (!isOtherPackage)
			context.startService(new Intent(context, ZygCalService.class));
	}
}
