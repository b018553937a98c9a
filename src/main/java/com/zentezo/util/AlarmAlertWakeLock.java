/*
 * Keeps one wake lock and one keyguard lock in static fields so an alarm can turn the screen on
 * and show over the lock screen. disableKeyguard takes the wake lock before the keyguard lock, and
 * enableKeyguard drops the wake lock before re-enabling the keyguard, so calling them as a pair
 * takes and releases both together.
 */
package com.zentezo.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Manages getting and releasing a wakelock for the Alarm class to act on
 * an Alarm.
 */
public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;
    private static KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * Acquire cpu wake lock
     */
    public static void acquireCpuWakeLock(Context context) {
        // A second acquire while a lock is held does nothing, so one release always drops it.
        if (sCpuWakeLock != null) {
            return;
        }

        LogAdapter.d("abc", "Acquiring cpu wake lock");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // FULL_WAKE_LOCK keeps the screen on, ACQUIRE_CAUSES_WAKEUP turns it on at acquire, and
        // ON_AFTER_RELEASE keeps it lit briefly after release.
        sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "OneCalendarClock");
        sCpuWakeLock.acquire();
    }

    /**
     * Release cpu wake lock
     */
    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            LogAdapter.d("abc", "Releasing cpu wake lock");
            sCpuWakeLock.release();
            // Clearing the field lets the next acquire create a fresh lock.
            sCpuWakeLock = null;
        }
    }

    /**
     * disable keyguard lock
     *
     * @param context
     */
    public static void disableKeyguard(Context context) {
        acquireCpuWakeLock(context);

        if (mKeyguardLock != null) {
            return;
        }
        LogAdapter.d("abc", "disableKeyguard");
        mKeyguardLock = ((KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE))
                .newKeyguardLock("OneCalendarClock");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * enable keyguard lock
     */
    public static void enableKeyguard() {
        releaseCpuLock();

        if (mKeyguardLock != null) {
            LogAdapter.d("abc", "enableKeyguard");
            mKeyguardLock.reenableKeyguard();
            // Cleared so a later disableKeyguard builds a new keyguard lock instead of returning
            // early.
            mKeyguardLock = null;
        }
    }
}
