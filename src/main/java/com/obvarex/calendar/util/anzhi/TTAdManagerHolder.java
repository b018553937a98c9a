package com.obvarex.calendar.util.anzhi;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Holds the ad SDK's manager, set up once by the application. */
public class TTAdManagerHolder {

    public static void init(Application app) {
        TTAdSdk.init(app);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
