/*
 * Loads, caches and shows one rewarded video at a time through the TTAdNative SDK, and forwards
 * each outcome to a single AppRewardedAdListener. loadRewardedAd requests the ad unit for a price
 * tier and hands the SDK an AdLoadListener. That listener posts numbered messages to the handler,
 * which reports success or retries at tier M and then L before reporting failure. A cached ad can
 * be shown for one hour and is dropped once shown, so each show needs a fresh load. The load,
 * handler and playback callbacks all read and reset the same state: isLoadingAds, tryAgain,
 * mPriceType and the current ad.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.util.RewardBundleModel;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AppRewardedAdManager {
    /**
     * Log tag for this class; the download listener logs under its own tag instead.
     */
    public static final String TAG = "==AppRewardedAdManager";
    /**
     * Activity used to create the SDK loader and each load listener.
     */
    private Activity mContext;
    /**
     * The ad is set only when the SDK reports the video cached, and cleared on load error or as
     * soon as it is shown.
     */
    private TTRewardVideoAd rewardVideoAd;
    private AdLoadListener mAdLoadListener;
    /**
     * Resolved from AdManager on each load that actually starts, so it always matches mPriceType.
     */
    private String AD_UNIT_ID;

    /**
     * Milliseconds timestamp of the last successful cache; isAdAvailable measures the one-hour
     * window from it.
     */
    private long loadTime = 0;
    /**
     * Guards against overlapping loads: loadRewardedAd returns early while it is true, and every
     * failure, success and show path sets it back to false.
     */
    public boolean isLoadingAds = false;

    private TTAdNative mTTAdNative;

    private AppRewardedAdListener rewardedAdListener;
    /**
     * Passed to the host as thirdPartyName on every callback; this class never reassigns it.
     */
    String networkName = "";
    /**
     * When 1, a load error is reported straight to the host (message 19) instead of entering the
     * M/L retry ladder (message 20).
     */
    private int mIsUseSingleMediation;
    /**
     * Key sent with every host callback, built as the ad type, two underscores and the price type
     * string of the most recent load.
     */
    private String adTypeAndPriceType = "";
    private String mPriceType = "";

    private boolean mIsPreloading;

    private String adErrorMsg = "";
    /**
     * Position in the retry ladder: 0 for a fresh start, 1 and 2 for the M and L retries, and 3 or
     * more once it is exhausted. Success and final failure both set it to 4, and closing or
     * skipping an ad resets it to 0.
     */
    int tryAgain = 0;
    long requestId = new Date().getTime();

    public TTRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    public AppRewardedAdListener getRewardedAdListener() {
        return this.rewardedAdListener;
    }

    public AppRewardedAdManager setRewardedAdListener(AppRewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
        return this;
    }

    /**
     * The SDK loader is created once here, so AdManager must already be set up before this manager
     * is constructed.
     */
    public AppRewardedAdManager(Activity context) {
        this.mContext = context;
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(mContext);
    }

    /**
     * 加载广告 高中低价广告
     */
    public void loadRewardedAd(PriceType priceType, int isUseSingleMediation, boolean isPreloading) {
        // The preload and mediation flags are stored even when the call returns early, so later
        // callbacks report the latest values.
        this.mIsPreloading = isPreloading;
        this.mIsUseSingleMediation = isUseSingleMediation;
        // A cached ad younger than one hour counts as filled, and the request then only reports it
        // as ready.
        if (!isAdAvailable()) { // 未填充
            if (!isLoadingAds) {
                isLoadingAds = true;
                adErrorMsg = "";
                // These fields are updated only when a new load really starts; a call made while
                // loading leaves the previous key and unit id in place.
                mPriceType = priceType.priceType;
                adTypeAndPriceType = AdType.REWARDED + "__" + priceType.priceType;
                AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.REWARDED, priceType);
                Log.d(TAG, "adMobAds 拉取广告 loadAd adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID + " IsUseSingleMediation " + mIsUseSingleMediation);
                // Restarts the ladder only for a high-tier request after a finished cycle. For
                // example, after a success tryAgain is 4, so a later H load resets it to 0, while
                // an M load keeps 4 and its first error goes straight to final failure.
                if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
                    tryAgain = 0;
                }
            } else {
                return;
            }

            try {
                requestId = new Date().getTime();
                try {
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(AD_UNIT_ID)
                            .setAdLoadType(TTAdLoadType.LOAD)
                            .build();
                    // A new listener is used for each request, so results from this load reach
                    // this manager's shared state.
                    mAdLoadListener = new AdLoadListener(mContext);
                    mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
                } catch (Throwable e) {
                    isLoadingAds = false;
                    Log.d(TAG, "adMobAds TT== AdManagerAdRequest 加载失败");
                    // A synchronous failure is fed into the same retry path as an SDK error, but
                    // without an error code.
                    handler.sendEmptyMessageDelayed(20, 100);
                }
            } catch (Throwable e) {
                isLoadingAds = false;
                Log.d(TAG, "adMobAds   AdManagerAdRequest 加载失败");
                handler.sendEmptyMessageDelayed(20, 100);
            }
        } else {
            // Reports the cached ad after 500 ms through message 22, with isReadyToShow false, so
            // the host can tell it from a fresh fill.
            isLoadingAds = false;
            Log.i(TAG, "adMobAds ==  广告已填充  adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " RewardedAd ");
            handler.sendEmptyMessageDelayed(22, 500);
        }
    }

    /**
     * 显示广告
     */
    public void showRewardedVideo(Activity activity) {
        // An ad older than one hour fails this check even though it is still held, and is reported
        // as a show error.
        if (isAdAvailable()) {
            Log.d(TAG, "adMobAds showRewardedVideo mPriceType " + mPriceType);
            showVideoAd(activity);
        } else {
            Log.e(TAG, "adMobAds rewardedAd showRewardedVideo  Ad did not load  PriceType " + PriceType.H);
            //无填充
            Log.e(TAG, "adMobAds  showRewardedVideo loadAd  广告无填充 预加载下一个广告  PriceType " + PriceType.H);
            if (rewardedAdListener != null) {
                rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }
    }

    /**
     * Shows the loaded ad, or reports a show error if none is available.
     */
    private void showVideoAd(Activity activity) {
        // Checked again because this private path owns the actual show and the clearing of the ad.
        if (isAdAvailable()) {
            try {
                // Listeners must be attached before the show, or the host gets no show, close or
                // reward callbacks. A failure here is swallowed and the ad still plays.
                setFullScreenContentCallback(activity);
            } catch (Throwable e) {

            }
            rewardVideoAd.showRewardVideoAd(activity);
            // Dropping the reference makes the ad single-use: isAdAvailable turns false, and the
            // next loadRewardedAd fetches a new one.
            rewardVideoAd = null;
        } else {
            Log.e(TAG, "adMobAds == InterstitialAd showInterstitial  Ad did not load  PriceType " + PriceType.H);
            //无填充
            Log.e(TAG, "adMobAds == InterstitialAd loadAd  广告无填充 预加载下一个广告  PriceType " + PriceType.H);
            try {
                if (rewardedAdListener != null) {
                    rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Sets the fullscreen callback for showRewardedVideo ad.
     */
    private void setFullScreenContentCallback(final Activity activity) {
        // 设置callback
        rewardVideoAd.setRewardAdInteractionListener(new AdLifeListener(activity));
        // 设置再看一个广告的生命周期监听器
        final PlayAgainAdLifeListener playAgainAdLifeListener = new PlayAgainAdLifeListener(activity);
        rewardVideoAd.setRewardPlayAgainInteractionListener(playAgainAdLifeListener);
        // 设置再看一个广告的控制器
        PlayAgainController rewardPlayAgainController = new PlayAgainController();
        rewardPlayAgainController.setPlayAgainAdLifeListener(playAgainAdLifeListener);
        rewardVideoAd.setRewardPlayAgainController(rewardPlayAgainController);
        rewardVideoAd.setDownloadListener(new DownloadStatusListener());
    }

    /**
     * Example: an ad cached 30 minutes ago gives 1,800,000 ms, below 3,600,000 for one hour, so it
     * returns true. Before any load, loadTime is 0 and the difference is far larger.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Both conditions are needed, because loadTime keeps its old value after the ad is
        // cleared.
        return rewardVideoAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Gets human-readable name for ad type.
     */
    private String getAdType(int type) {
        // Maps the SDK's reward-video type code (0 to 3) to a log label. Any other code yields the
        // unknown-type label with the number attached.
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Host-side callbacks. Each one carries the adTypeAndPriceType key, the preload flag and
     * networkName, so the host can tell which load or show an event belongs to.
     */
    public interface AppRewardedAdListener {

        void fetchAdError(String adTypeAndPriceType, String errorMsg, boolean isPreload, String thirdPartyName);

        /**
         * isReadyToShow is true for a freshly cached ad (message 21) and false when an existing ad
         * was reused (message 22).
         */
        void fetchAdSuccess(String adTypeAndPriceType, boolean isReadyToShow, boolean isPreload, String thirdPartyName);

        void onAdClicked(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

        void onPaidEvent(String adTypeAndPriceType, String money, Bundle paidEventExtras, boolean isPreload, String thirdPartyName);

        void onUserEarnedReward(String adTypeAndPriceType, String rewardAmount, boolean isPreload, String thirdPartyName);

        void closeAd(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

        void showAdMobError(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

        void showAdMobSuccess(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

        void onRewardedVideoStarted(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

        void onRewardedVideoCompleted(String adTypeAndPriceType, boolean isPreload, String thirdPartyName);

    }

    /**
     * Receives SDK load results for one request. It changes shared state only through fields and
     * handler messages, so host callbacks run from the handler.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        private final Activity mActivity;

        public AdLoadListener(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            // Kept so the final failure report (message 19) can append the last SDK error text.
            adErrorMsg = message;

            Message msg = new Message();
            // The code is boxed into obj; the handler's case 20 unboxes it back.
            msg.obj = code;
            // single mediation reports the failure directly, otherwise retry with lower prices
            if (mIsUseSingleMediation == 1) {
                msg.what = 19;
                handler.sendMessageDelayed(msg, 100);
            } else {
                msg.what = 20;
                handler.sendMessageDelayed(msg, 100);
            }

            // This state is cleared now, before the delayed message runs, so the retry's
            // loadRewardedAd passes the isLoadingAds guard and sees no ad.
            rewardVideoAd = null;
            mPriceType = "";
            isLoadingAds = false;
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoAdLoad");
            // The ad is not stored here; it only becomes available once the cached callback fires.
            Log.e(TAG, "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> onRewardVideoCached");
            Log.e(TAG, "rewardVideoAd cached 广告类型：" + getAdType(ad.getRewardVideoAdType()));

            // The ad is stored only at this point, so an ad that loads but never finishes caching
            // is never shown.
            rewardVideoAd = ad;
            // Starts the one-hour window checked by isAdAvailable.
            loadTime = (new Date()).getTime();
            Log.i(TAG, "adMobAds == onAdLoaded 拉取成功  adType " + AdType.REWARDED + " rewardedAd  mIsPreloading " + mIsPreloading + " networkName " + networkName);
            handler.sendEmptyMessageDelayed(21, 500);
            isLoadingAds = false;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * this manager, and every host load callback runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Final failure: marks the ladder as finished with 4, so a later retry message for
                // a non-H load jumps straight back here.
                case 19:
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    isLoadingAds = false;
                    if (null != rewardedAdListener) {
                        rewardedAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  " + adErrorMsg, mIsPreloading, networkName);
                    }
                    tryAgain = 4;
                    break;
                case 20:
                    int error = 0;
                    try {
                        // Messages sent with sendEmptyMessageDelayed have no object, so unboxing
                        // throws; that is caught and error stays 0.
                        error = (int) msg.obj;
                    } catch (Throwable e) {

                    }
                    isLoadingAds = false;
                    // Trace with tryAgain at 0: first error leads to 1 and an M load, the second
                    // to 2 and an L load, the third to 3 and message 19.
                    tryAgain = tryAgain + 1;
                    if (tryAgain == 1) {
                        Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.M + " tryAgain  " + tryAgain);
                        // 已有广告时不再重新拉取
                        if (rewardVideoAd == null) {
                            loadRewardedAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }
                    } else if (tryAgain == 2) {
                        Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.L + " tryAgain  " + tryAgain);
                        // 已有广告时不再重新拉取
                        if (rewardVideoAd == null) {
                            loadRewardedAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }
                    } else {
                        // The ladder is exhausted (tryAgain of 3 or more), so final failure is
                        // reported after 100 ms.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    Log.d(TAG, "adMobAds ==     开始重试拉取广告  tryAgain " + tryAgain);

                    break;
                case 21:
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds ==预加载广告拉取成功  tryAgain " + tryAgain);
                    } else {
                        Log.d(TAG, "adMobAds ==21广告拉取成功  tryAgain " + tryAgain);
                    }

                    isLoadingAds = false;
                    // Setting 4 marks the cycle as done, so only an H request or a close or skip
                    // restarts the ladder.
                    tryAgain = 4;
                    if (null != rewardedAdListener) {
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }
                    break;
                case 22:
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds == 22 广告已填充  tryAgain " + tryAgain);
                    } else {
                        Log.d(TAG, "adMobAds ==22 广告已填充  tryAgain " + tryAgain);
                    }

                    isLoadingAds = false;
                    // Same finish as message 21, except that isReadyToShow is false, because no
                    // new ad was fetched.
                    tryAgain = 4;
                    if (null != rewardedAdListener) {
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, false, mIsPreloading, networkName);
                    }
                    break;
            }
        }
    };

    /**
     * 激励视频播放过程的回调处理
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * A weak reference, so the listener does not keep the Activity alive.
         */
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> rewardVideoAd show");

            if (null != rewardedAdListener) {
                rewardedAdListener.showAdMobSuccess(adTypeAndPriceType, mIsPreloading, networkName);
            }
            // Clears the load guard here too, so a new load can start while the ad is on screen.
            isLoadingAds = false;
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> rewardVideoAd bar click");

            if (null != rewardedAdListener) {
                rewardedAdListener.onAdClicked(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> rewardVideoAd close");

            mPriceType = "";
            // Resetting the ladder means the next load of any tier starts again from the first
            // retry.
            tryAgain = 0;
            if (null != rewardedAdListener) {
                rewardedAdListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> rewardVideoAd error");

            // A playback error clears the price type but leaves tryAgain unchanged, unlike close
            // and skip.
            mPriceType = "";
            if (null != rewardedAdListener) {
                rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        @Override
        public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle) {
            // 获取精细化奖励(RewardItem)
            RewardBundleModel rewardBundleModel = new RewardBundleModel(rewardBundle);
            int rewardAmount = rewardBundleModel.getRewardAmount();
            String rewardName = rewardBundleModel.getRewardName();
            StringBuilder sb = new StringBuilder();
            sb.append("Callback --> rewardVideoAd has onRewardArrived "
                    + "\n" + "奖励是否有效：" + rewardVerify
                    + "\n" + "奖励类型：" + rewardType
                    + "\n" + "奖励名称：" + rewardName
                    + "\n" + "奖励数量：" + rewardAmount
                    + "\n" + "建议奖励百分比：" + rewardBundleModel.getRewardPropose()
            );
            Log.e(TAG, sb.toString());

            if (rewardType == 0) {
                Log.d(TAG, "普通奖励发放，name:" + rewardName + "\n" + "amount:" + rewardAmount);
            }

            // Only verified rewards reach the host. Example: amount 10 with type 0 is sent as
            // "rewardAmount 10 rewardType  0".
            if (rewardVerify && null != rewardedAdListener) {
                rewardedAdListener.onUserEarnedReward(adTypeAndPriceType, "rewardAmount " + rewardAmount + " rewardType  " + rewardType, mIsPreloading, networkName);
            }
            isLoadingAds = false;

        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");

            mPriceType = "";
            // A skip is reported to the host as a close and resets the ladder in the same way.
            tryAgain = 0;
            if (null != rewardedAdListener) {
                rewardedAdListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }
    }

    /**
     * 再看一个广告生命周期
     */
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;
        /**
         * Set from mNextPlayAgainCount when a play-again ad shows, so logs name the round that is
         * on screen.
         */
        private int mNowPlayAgainCount = 0;
        /**
         * Updated by PlayAgainController before each play-again round; it starts at 1 for the
         * first extra view.
         */
        private int mNextPlayAgainCount = 1;

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onAdShow() {
            // The controller has already stored the next count, so the round that just started
            // takes that number.
            mNowPlayAgainCount = mNextPlayAgainCount;
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");

            if (null != rewardedAdListener) {
                rewardedAdListener.showAdMobSuccess(adTypeAndPriceType, mIsPreloading, networkName);
            }
            isLoadingAds = false;
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");

            if (null != rewardedAdListener) {
                rewardedAdListener.onAdClicked(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onAdClose() {
            // Closing a play-again ad resets the same shared state as closing the main ad, and
            // notifies the host with the same key.
            mPriceType = "";
            tryAgain = 0;
            if (null != rewardedAdListener) {
                rewardedAdListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain error");

            mPriceType = "";
            if (null != rewardedAdListener) {
                rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(rewardBundle);
            int rewardAmount = rewardBundleModel.getRewardAmount();
            String rewardName = rewardBundleModel.getRewardName();
            StringBuilder sb = new StringBuilder();
            sb.append("Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived "
                    + "\n" + "奖励是否有效：" + rewardVerify
                    + "\n" + "奖励类型：" + rewardType
                    + "\n" + "奖励名称：" + rewardName
                    + "\n" + "奖励数量：" + rewardAmount
                    + "\n" + "建议奖励百分比：" + rewardBundleModel.getRewardPropose()
            );
            Log.e(TAG, sb.toString());

            //再次奖励处理
            if (rewardType == 0) {
                Log.d(TAG, "再看一个普通奖励发放，name:" + rewardName + "\n" + "amount:" + rewardAmount);
            }

            if (rewardVerify && null != rewardedAdListener) {
                // A verified play-again reward reaches the host through the same
                // onUserEarnedReward call as the main reward, so the host cannot tell them apart
                // by callback.
                rewardedAdListener.onUserEarnedReward(adTypeAndPriceType, "rewardAmount " + rewardAmount + " rewardType  " + rewardType, mIsPreloading, networkName);
            }
            isLoadingAds = false;
        }

        @Override
        public void onSkippedVideo() {
            // Unlike the main listener, a skipped play-again round is only logged and not reported
            // as a close.
            Log.e(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        public void setNextPlayAgainCount(int nextPlayAgainCount) {
            this.mNextPlayAgainCount = nextPlayAgainCount;
        }
    }

    /**
     * 再看一个广告controller控制器
     */
    private class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {

        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener playAgainAdLifeListener) {
            this.mPlayAgainAdLifeListener = playAgainAdLifeListener;
        }

        @Override
        public void getPlayAgainCondition(int nextPlayAgainCount, Callback callback) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_again_allow", true);
            bundle.putString("play_again_reward_name", "金币");
            bundle.putString("play_again_reward_amount", nextPlayAgainCount + "个");

            if (mPlayAgainAdLifeListener != null) {
                // The listener must know the upcoming round before the SDK shows it, so this runs
                // before the callback.
                mPlayAgainAdLifeListener.setNextPlayAgainCount(nextPlayAgainCount);
            }
            // Answers the SDK right away, inside this call.
            callback.onConditionReturn(bundle);
        }
    }

    /**
     * Only logs the progress of app downloads started from the ad, under the "DML" tag; the idle
     * state is ignored.
     */
    private class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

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
    }
}
