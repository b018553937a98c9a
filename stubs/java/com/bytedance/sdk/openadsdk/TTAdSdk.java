// Stand-in for the ad SDK's entry point (com.bytedance.sdk.openadsdk), which can't be had here.
// It serves no ads: every splash or full-screen video request answers on the main thread with
// an error ("no ad"), so the app goes on as it does when no ad is filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public static final int NO_AD = 20001;

    private static TTAdManager manager;

    public static void init(Context context) {
        manager = new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new NoAdNative();
            }

            @Override
            public void requestPermissionIfNecessary(Context context) {
            }
        };
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    private static class NoAdNative implements TTAdNative {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }
    }
}
