/*
 * Helpers for time broadcasts: one registers a receiver for the system's once-a-minute tick, and
 * the other sends an app-defined time-changed action tagged with a category. A receiver of the
 * sent intent must match both the action and that category.
 */
package com.zentezo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastUtils {

    private static Intent getIntent(String action) {
        Intent intent = new Intent(action);
        intent.addCategory("com.zdworks.android.zdclock.CATEGORY");
        return intent;
    }

    /**
     * 注册系统每分钟的时间广播
     * 
     * @param context
     * @param receiver
     */
    public static void registerTimeTick(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK reaches only receivers registered in code, and the caller must
        // unregister the receiver itself.
        context.registerReceiver(receiver, filter);
    }

    /**
     * 发送系统时间变化广播
     * 
     * @param context
     */
    public static void sendTimeChangedBroadcast(Context context) {
        Intent autoIntent = getIntent("com.zdworks.android.zdclock.ACTION_TIME_CHANGED");
        context.sendBroadcast(autoIntent);
    }

}
