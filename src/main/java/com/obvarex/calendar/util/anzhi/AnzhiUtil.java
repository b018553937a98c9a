/*
 * Wraps a full-screen video ad SDK for the rest of the app, keeping all state in static fields.
 * The call order it needs is init, then initTTAD, then loadAd, then showAd. init sets up the SDK
 * manager, and initTTAD creates the native object that loadAd sends requests through. loadAd
 * stores the returned ad and marks it ready only once its video is cached. It also forwards
 * interaction events to the caller's listener. showAd uses that stored ad once, or reports success
 * right away when nothing is ready.
 */
package com.obvarex.calendar.util.anzhi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obvarex.calendar.util.IUpdateLoginInfo;

public class AnzhiUtil {
    private static final String TAG = "AnzhiUtil";
    /**
     * Created by initTTAD. While it is still null, loadAd builds its slot and then returns without
     * requesting anything.
     */
    private static TTAdNative mTTAdNative;
    /**
     * 是否请求模版广告
     */
    private static boolean mIsExpress = false;
    /**
     * Whether the ad video has been cached and can be shown(广告视频是否已缓存可展示)
     */
    private static boolean mIsLoaded = false;
    /**
     * Whether a download has already been reported as active(是否已处理下载中状态)
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Holds the most recently loaded ad until showAd uses it.
     */
    private static TTFullScreenVideoAd mttFullVideoAd;
    private static IUpdateLoginInfo iUpdateLoginInfo;

    public static void init(Application application) {
        // Must run before initTTAD, which reads the manager back through TTAdManagerHolder.get().
        TTAdManagerHolder.init(application);
    }

    public static void initTTAD(Context context) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(context);
    }

    /**
     * Shows the ad only when the ad object exists and its video has finished caching. Otherwise
     * the caller's callback gets onSuccess with two empty strings at once, so the flow continues
     * without an ad.
     */
    public static void showAd(Activity activity, IUpdateLoginInfo iUpdateLoginInfo) {
        //Show ads（展示广告）
        if (mttFullVideoAd != null && mIsLoaded) {
            //step6:在广告视频缓存完成后展示
            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // Cleared after showing so the same ad cannot be shown twice; loadAd must run again
            // before the next showAd can show anything.
            mttFullVideoAd = null;
            mIsLoaded = false;
        } else {
            if (iUpdateLoginInfo != null) {
                iUpdateLoginInfo.onSuccess("", "");
            }
        }
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadAd(final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener actionListener, final TTAdNative.FullScreenVideoAdListener listener) {

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = null;
        // mIsExpress is never changed from false here, so the non-template slot below is the one
        // built. The template branch would also ask for a 500 by 500 express view.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        } else {
            //非个性化模板广告不需要传模板广告的大小。
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)//期望视频的播放方向
                    .build();
        }
        // Without a prior initTTAD there is no native object, so the request is dropped silently
        // and neither listener hears anything.
        if (mTTAdNative == null) {
            return;
        }

        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
                // Only errors reach the caller's load listener; the load and cache callbacks below
                // update this class's own state instead.
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            //视频资源缓存到本地的回调，之后才允许展示
            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                // Sets the flag that showAd checks; until this arrives, a loaded ad is not shown.
                mIsLoaded = true;
            }

            //视频广告素材加载到，不包括视频文件
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                mttFullVideoAd = ad;
                // Reset because the ad material has arrived but its video file has not; a later
                // onFullScreenVideoCached sets it back to true.
                mIsLoaded = false;
                // Each interaction callback is logged and then passed on to the caller's
                // actionListener when one was given.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                        if (actionListener != null) {
                            actionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                        if (actionListener != null) {
                            actionListener.onAdVideoBarClick();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                        if (actionListener != null) {
                            actionListener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                        if (actionListener != null) {
                            actionListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                        if (actionListener != null) {
                            actionListener.onSkippedVideo();
                        }
                    }
                });

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Idle resets the flag, so the next onDownloadActive marks a download as
                        // active again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Only the first active report of a download flips the flag; later
                        // progress reports are just logged.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    //退出游戏
    public static void ExitGame(Activity activity) {
        // Finishes only the given activity; any other activities in the task stay as they are.
        activity.finish();//退出当前界面
    }

    /**
     * Please replace codeId with your own applied code position id（请使用自己申请的代码位id替换codeId）*
     */
    private static final String codeId = "YOUR_CODE_ID";
    /**
     * 代码位方向
     */
    private static final int orientation = 2;

    public static final String appID="YOUR_APP_ID";
}
