package com.zentezo.util;

import android.os.Build;

public class MobileAdapter {

	/** The Android API level. */
	public static int getAndroidVer() {
		return Build.VERSION.SDK_INT;
	}
}
