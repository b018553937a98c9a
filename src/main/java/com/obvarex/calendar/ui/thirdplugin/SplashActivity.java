/*
 * Shows a full-screen splash ad and then hands off to MainActivity. onCreate builds the ad client
 * from TTAdManagerHolder and reads the slot ID and express flag from the launching intent.
 * loadSplashAd then requests the ad with a 3000 ms timeout. An error, a timeout, an unusable view,
 * a skip or the end of the ad's countdown all lead to goToMainActivity. Separately, onStop sets
 * mForceGoMain, so the next onResume jumps straight to the main screen instead of showing the
 * splash again.
 */
package com.obvarex.calendar.ui.thirdplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obvarex.calendar.R;
import com.obvarex.calendar.ui.MainActivity;
import com.obvarex.calendar.util.anzhi.TTAdManagerHolder;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    //开屏广告加载超时时间(ms)
    private static final int AD_TIME_OUT = 3000;
    /**
     * Slot ID used for the ad request; getExtraInfo replaces it only when the intent carries a
     * non-empty "splash_rit" extra.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private boolean mIsExpress = false; //是否请求模板广告
    private FrameLayout mSplashContainer;
    /**
     * Set in onStop and read in onResume; it stays false during the first onResume after onCreate,
     * so the ad is shown at least once.
     */
    private boolean mForceGoMain;//强制跳转到主页面
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);

        // The ad client must exist before loadSplashAd runs, and getExtraInfo must run before it
        // too, so the request uses the intent's slot ID and express flag.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        getExtraInfo();
        loadSplashAd();
    }

    /**
     * 获取父activity传递过来的值
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        // With no intent, both fields keep their defaults.
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        // A missing "is_express" extra yields false, which selects the non-template request.
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        // Only true after the activity has been stopped once; returning to it then skips straight
        // to the main screen.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = null;
        // Both branches request a 1080x1920 image and allow deep links; only the template branch
        // also passes the expected view width and height from UIUtils.
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        // Every callback on this listener runs on the main thread, so it may touch views and start
        // activities directly. The last argument is the load timeout.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // String.valueOf turns a null message into "null" for the log call.
                Log.d(TAG, String.valueOf(message));
                showToast(message);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // If there is no splash view, no container, or the activity is already finishing,
                // nothing is shown and the user goes straight to the main screen.
                if (view == null || mSplashContainer == null || isFinishing()) {
                    goToMainActivity();
                } else {
                    // Clears any earlier content so the container holds only this ad's view.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                }

                // Only skip and countdown end navigate onward; click and show are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });

                // 4: 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Kept per listener instance, so the "download in progress" toast appears
                        // once per ad even though progress callbacks repeat.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }
                    });
                }
            }

        }, AD_TIME_OUT);
    }

    /**
     * Starts MainActivity and empties the container, then finish() takes the splash out of the
     * back stack, so Back does not return to it.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        finish();
    }

    /**
     * All user messages go through TToast with this activity as the context.
     */
    private void showToast(String msg) {
        TToast.show(this, msg);
    }
}
