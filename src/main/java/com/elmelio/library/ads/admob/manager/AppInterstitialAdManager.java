/*
 * Loads and shows one full-screen video interstitial at a time through the open ad SDK's
 * TTAdNative, and reports every outcome to an AppInterstitialAdListener. loadAd builds an AdSlot
 * and hands a fresh AdLoadListener to the SDK. That listener stores the cached ad with its load
 * time, or records the error, and then posts a numbered message to the Handler, which sets the
 * flags and runs the retry steps. showInterstitial attaches the interaction and download listeners
 * and plays the stored ad, then drops it. loadAd must have produced a cached ad within the last
 * hour before showInterstitial can play anything. The Handler and the callbacks share the
 * isLoadingAds, tryAgain, fullScreenVideoAd and loadTime fields.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Description：插屏广告
 */
public class AppInterstitialAdManager {
    public String TAG = "==AppInterstitialAdManager";

    private AppInterstitialAdListener interstitialAdListener;
    /**
     * Set to "INTERSTITIAL__" plus the price type on each real request, and passed as the adId
     * argument of every listener callback; stays empty until the first request goes out.
     */
    private String adTypeAndPriceType = "";
    /**
     * Last SDK error message; cleared per request and appended to the text given to fetchAdError.
     */
    private String adErrorMsg = "";
    /**
     * Epoch millis when the ad was cached; the one-hour freshness check measures from here.
     */
    private long loadTime = 0;
    /**
     * Retry stage: 1 reloads at price H, 2 reloads at price L, 3 or more ends the cycle; 4 marks a
     * finished cycle, and close or skip sets it back to 0.
     */
    int tryAgain = 0;
    /**
     * Set by a real request and cleared by every Handler outcome; while true, further loadAd calls
     * are dropped silently.
     */
    public boolean isLoadingAds = false;
    private Activity mContext;
    String networkName = "";
    long requestId = new Date().getTime();
    String AD_UNIT_ID;
    /**
     * When 1, a load error goes straight to final failure (message 19) with no retry.
     */
    private int mIsUseSingleMediation;
    /**
     * Only changes log text and the isPreloading argument passed to the listener.
     */
    private boolean mIsPreloading;
    /**
     * The cached ad ready to show; set when caching completes and cleared once shown, so each ad
     * plays at most once.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    private TTAdNative mTTAdNative;

    /**
     * Replaced on every request; showInterstitial calls showAd through it, so a load must have run
     * first.
     */
    private AdLoadListener mAdLoadListener;

    public AppInterstitialAdManager(Activity context) {
        mContext = context;
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(mContext);
    }

    public AppInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public AppInterstitialAdManager setInterstitialAdListener(AppInterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
        return this;
    }

    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    /**
     * 加载插屏广告
     */
    public void loadAd(PriceType priceType, int isUseSingleMediation, boolean isPreloading) {
        this.mIsUseSingleMediation = isUseSingleMediation;
        this.mIsPreloading = isPreloading;
        try {
            // A fresh cached ad counts as success without a new request: message 22 reports it,
            // still under the previous adTypeAndPriceType.
            if (isAdAvailable()) {
                isLoadingAds = false;
                Log.i(TAG, "adMobAds==  广告已填充  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " InterstitialAd  mIsPreloading " + mIsPreloading);
                handler.sendEmptyMessage(22);
                return;
            }
            if (isLoadingAds) {
                return;
            }
            isLoadingAds = true;
            adErrorMsg = "";
            adTypeAndPriceType = AdType.INTERSTITIAL + "__" + priceType.priceType;
            AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.INTERSTITIAL, priceType);
            Log.d(TAG, " adMobAds 拉取广告 loadAd adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID + " mIsPreloading " + mIsPreloading);
            // Starts a new retry ladder for an H request after a finished cycle (tryAgain 3 or 4).
            // The retry at tryAgain 1 is not reset, because 1 is not greater than 2.
            if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
                tryAgain = 0;
            }
            requestId = new Date().getTime();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AD_UNIT_ID)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            mAdLoadListener = new AdLoadListener(mContext);
            mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);
        } catch (Throwable th) {
            Log.i(TAG, "adMobAds==  出现异常  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " InterstitialAd  mIsPreloading " + mIsPreloading);
            handler.sendEmptyMessageDelayed(19, 100);
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitial(Activity activity) {
        // After one hour, or after a show, this is false, so the call falls into the error branch.
        if (isAdAvailable()) {
            try {
                // Exceptions from attaching listeners are swallowed so the ad still plays, though
                // then without show, click or close callbacks.
                setFullScreenContentCallback(activity);
            } catch (Throwable ignored) {
            }
            // showAd also clears the stored ad, so a second call without a new load reports
            // showAdMobError.
            mAdLoadListener.showAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        } else {
            Log.e(TAG, "adMobAds == InterstitialAd showInterstitial  Ad did not load  PriceType " + PriceType.H);
            Log.e(TAG, "adMobAds == InterstitialAd loadAd  广告无填充 预加载下一个广告  PriceType " + PriceType.H);
            try {
                // Only reports the failure; no load is started here, so the caller must call
                // loadAd itself.
                if (null != interstitialAdListener) {
                    interstitialAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The listeners are bound per show to the activity that plays the ad.
     */
    private void setFullScreenContentCallback(Activity activity) {
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new AdLifeListener(activity));
        fullScreenVideoAd.setDownloadListener(new DownloadStatusListener());
    }

    /**
     * Example with 1 hour: loaded 30 minutes ago gives 1,800,000 < 3,600,000, which is true. A
     * loadTime of 0 gives a huge difference, which is false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }

    /**
     * A stale ad stays referenced but is treated as absent, so the next loadAd requests a new one.
     */
    public boolean isAdAvailable() {
        return (null != fullScreenVideoAd && wasLoadTimeLessThanNHoursAgo(1));
    }

    /**
     * Turns the SDK's full-video type code into a label used only in logs.
     */
    private String getAdType(int type) {
        if (type == 0) {
            return "普通全屏视频，type=" + type;
        } else if (type == 1) {
            return "Playable全屏视频，type=" + type;
        } else if (type == 2) {
            return "纯Playable，type=" + type;
        } else if (type == 3) {
            return "直播流，type=" + type;
        } else {
            return "未知类型+type=" + type;
        }
    }


    /**
     * The handler binds to the looper of the thread that builds the manager, and every state
     * change after an SDK callback runs here. Code 19 is final failure, 20 is retry, 21 is a new
     * ad cached, and 22 is an ad already on hand.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 19:
                    Log.d(TAG, "adMobAds 第三次拉取失败结果 mIsPreloading " + mIsPreloading);
                    isLoadingAds = false;
                    if (null != interstitialAdListener) {
                        interstitialAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  " + adErrorMsg, mIsPreloading, networkName);
                    }
                    // Marks the cycle finished; the next H request resets the counter to 0.
                    tryAgain = 4;
                    break;
                case 20:
                    try {
                        Integer adError = (Integer) message.obj;
                    } catch (Throwable ignored) {
                    }
                    tryAgain = tryAgain + 1;
                    isLoadingAds = false;
                    // 2 to the power min(2, tryAgain) seconds: tryAgain 1 gives 2000 ms, and 2 or
                    // more gives 4000 ms. The value appears only in the log below.
                    long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, tryAgain)));
                    if (tryAgain == 1) {
                        Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.H + " tryAgain  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + retryDelay);
                        // If an ad was cached in the meantime, it is reported as already on hand
                        // rather than fetched again.
                        if (null == fullScreenVideoAd) {
                            loadAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }
                    } else if (tryAgain == 2) {
                        Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.L + " tryAgain  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + retryDelay);
                        if (null == fullScreenVideoAd) {
                            loadAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }
                    } else {
                        // The third consecutive error (tryAgain 3 or more) ends the cycle as a
                        // failure.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    Log.d(TAG, "adMobAds==     开始重试拉取广告  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    break;
                case 21:
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds==21 预加载广告成功  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    } else {
                        Log.d(TAG, "adMobAds==21 广告拉取成功  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    }
                    isLoadingAds = false;
                    if (null != interstitialAdListener) {
                        // Passing true marks a newly fetched ad, while message 22 passes false for
                        // an ad that was already cached.
                        interstitialAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }
                    tryAgain = 4;
                    break;
                case 22:
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds==22 广告已填充  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    } else {
                        Log.d(TAG, "adMobAds==22 广告已填充  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    }
                    isLoadingAds = false;
                    if (null != interstitialAdListener) {
                        interstitialAdListener.fetchAdSuccess(adTypeAndPriceType, false, mIsPreloading, networkName);
                    }
                    tryAgain = 4;
                    break;
            }
        }
    };


    //广告播放时监听下载状态
    private class DownloadStatusListener implements TTAppDownloadListener {
        public DownloadStatusListener() {
        }

        /**
         * Download callbacks only log under the tag "DML" and change no state.
         */
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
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

        @Override
        public void onIdle() {
        }
    }

    /**
     * A new instance per request; it routes SDK results into the Handler and holds the show call.
     */
    private class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {
        private final Activity mActivity;

        public AdLoadListener(Activity context) {
            mActivity = context;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            adErrorMsg = message;
            try {
                if (mIsPreloading) {
                    Log.d(TAG, "adMobAds == onAdFailedToLoad 预加载失败  adType " + AdType.INTERSTITIAL + " error: " + adErrorMsg + " mIsPreloading " + mIsPreloading + " networkName " + networkName);
                } else {
                    Log.d(TAG, "adMobAds == onAdFailedToLoad 拉取失败  adType " + AdType.INTERSTITIAL + " error: " + adErrorMsg + " mIsPreloading " + mIsPreloading + " networkName " + networkName);

                }
            } catch (Throwable th) {
            }
            // The error code rides along in obj. Posting through the Handler moves the state
            // changes onto its looper.
            Message msg = new Message();
            msg.obj = code;
            // Single-mediation mode skips the H-then-L retry ladder; any other value retries
            // through message 20.
            if (mIsUseSingleMediation == 1) {
                msg.what = 19;
                handler.sendMessageDelayed(msg, 100);
            } else {
                msg.what = 20;
                handler.sendMessageDelayed(msg, 100);
            }
        }

        /**
         * Only logs. The ad is not stored until onFullScreenVideoCached, so isAdAvailable stays
         * false until then.
         */
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
            Log.e(TAG, "FullVideoAd loaded " + " 广告类型：" + getAdType(ad.getFullVideoAdType()));
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Log.e(TAG, "Callback --> onFullScreenVideoCached");
            // Storing the ad and its time together makes it count as available for the next hour.
            fullScreenVideoAd = ad;
            loadTime = (new Date()).getTime();
            // Success is reported 500 ms after caching, through message 21.
            handler.sendEmptyMessageDelayed(21, 500);
        }

        /**
         * This no-argument overload does nothing; only the overload that delivers the ad stores
         * it.
         */
        @Override
        public void onFullScreenVideoCached() {
        }

        /**
         * Shows whatever ad is stored in the field; the caller must first check isAdAvailable,
         * since a null ad would throw here.
         */
        public void showAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneData) {
            fullScreenVideoAd.showFullScreenVideoAd(activity, scenes, sceneData);
            fullScreenVideoAd = null;
        }
    }

    /**
     * Forwards show, click, close and skip events from the playing ad to the app listener.
     */
    private class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        /**
         * Weak, so the ad's listener does not by itself keep the activity reachable.
         */
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> FullVideoAd show");
            try {
                if (null != interstitialAdListener) {
                    interstitialAdListener.showAdMobSuccess(adTypeAndPriceType, networkName);
                }
                // Showing ends any load state, so the next loadAd call is not dropped.
                isLoadingAds = false;
            } catch (Throwable throwable) {
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> FullVideoAd bar click");
            try {
                if (null != interstitialAdListener) {
                    interstitialAdListener.onAdClicked(adTypeAndPriceType, networkName);
                }
                isLoadingAds = false;
            } catch (Throwable throwable) {
            }
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> FullVideoAd close");
            try {
                // Closing resets the retry stage to 0, so the next request of any price type
                // starts a full ladder.
                tryAgain = 0;
                if (null != interstitialAdListener) {
                    interstitialAdListener.closeAd(adTypeAndPriceType, networkName);
                }
            } catch (Throwable throwable) {
            }
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> FullVideoAd complete");
        }

        /**
         * A skip is reported to the app the same way as a close.
         */
        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "Callback --> FullVideoAd skipped");
            try {
                tryAgain = 0;
                if (null != interstitialAdListener) {
                    interstitialAdListener.closeAd(adTypeAndPriceType, networkName);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Callbacks for the app. Every adId argument receives the "INTERSTITIAL__price" string, not
     * the SDK ad unit id.
     */
    public interface AppInterstitialAdListener {

        /**
         * 广告加载成功
         */
        public void fetchAdSuccess(String adId, boolean isShow, boolean isPreloading, String networkName);

        /**
         * 广告加载失败
         */
        public void fetchAdError(String adId, String errorMsg, boolean isPreloading, String networkName);

        /**
         * 广告展示成功
         */
        public void showAdMobSuccess(String adId, String networkName);

        /**
         * 广告展示失败
         */
        public void showAdMobError(String adId, String networkName);

        /**
         * 广告被点击
         */
        public void onAdClicked(String adId, String networkName);

        /**
         * 广告关闭
         */
        public void closeAd(String adId, String networkName);

        /**
         * 广告收益事件
         */
        public void onPaidEvent(String adId, String mediationAdapterName, Bundle mediationAdapterSdk, boolean isPreloading, String networkName);
    }


}
