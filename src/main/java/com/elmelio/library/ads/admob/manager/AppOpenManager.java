/*
 * Loads and shows splash-style app open ads through the ad SDK's TTAdNative, and reports each
 * outcome to an optional AppOpenManagerListener. fetchAd builds an AdSlot sized to the screen and
 * requests an ad. The SDK callbacks store the rendered CSJSplashAd and its load time, then post
 * numbered messages to the shared handler. The handler either reports success, reports failure, or
 * retries at price M and then H, tracked by tryAgain. showAdIfAvailable puts the stored ad into a
 * container. Close callbacks then clear mSplashAd, isShowingAd and tryAgain, so the next fetchAd
 * starts fresh.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.util.SplashCardManager;
import com.elmelio.library.ads.admob.util.SplashClickEyeManager;
import com.elmelio.library.ads.admob.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Loads and shows app open ads.
 */

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final String LOG_TAG = "==AppOpenManager";
    /**
     * Passed as the timeout argument of loadSplashAd in fetchAd.
     */
    public final int AD_TIME_OUT = 3000;
    public final Application myApplication;
    public String AD_UNIT_ID;
    /**
     * Set to true in onSplashAdShow and back to false by either close callback. While it is true,
     * showAdIfAvailable refuses to show a second ad.
     */
    public boolean isShowingAd = false;
    /**
     * True only when a rendered ad is held and it rendered less than an hour ago. With loadTime
     * still 0 the age is huge, so this is false until the first render succeeds.
     */
    public boolean isAdAvailable() {
        return mSplashAd != null && wasLoadTimeLessThanNHoursAgo(1L);
    }
    /**
     * Epoch milliseconds of the last successful render; read by wasLoadTimeLessThanNHoursAgo.
     */
    public long loadTime = 0;
    public String adTypeAndPriceType = "";
    public String adErrorMsg = "";
    /**
     * Retry counter for handler message 20: 1 retries at price M, 2 retries at price H, and
     * anything higher gives up. It is set to 4 on a final success or error and back to 0 when an
     * ad closes.
     */
    int tryAgain = 0;
    /**
     * Gates showAdIfAvailable and decides whether a load failure may enter the retry ladder. When
     * it is false, results are routed to message 19.
     */
    public boolean isSplashActivity = false;
    public boolean mIsPreloading = false;
    /**
     * When this equals 1, a load failure on the splash activity skips the retries and reports the
     * error at once.
     */
    public int mIsUseSingleMediation;

    public TTAdNative mTTAdNative;

    public CSJSplashAd mSplashAd;

    /**
     * When true, fetchAd asks for an ad four fifths of the screen height.
     */
    public boolean mIsHalfSize = true;

    public boolean mIsSplashClickEye = false;

    String networkName = "";

    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    /**
     * True when no ad is on screen, a fresh ad is held and an Application is set.
     */
    public boolean isShowOpenAds() {
        return !isShowingAd && isAdAvailable() && myApplication != null;
    }


    public boolean isSplashActivity() {
        return isSplashActivity;
    }

    /**
     * Returns this so that calls can be chained after the constructor.
     */
    public AppOpenManager setSplashActivity(boolean splashActivity) {
        isSplashActivity = splashActivity;
        return this;
    }

    /**
     * Registers this object for activity lifecycle callbacks, whose overrides below are all empty.
     * It also creates the TTAdNative used by every fetchAd.
     */
    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(myApplication);
        Log.d(LOG_TAG, "adMobAds TT==AppOpenManager 初始化开屏幕");
    }

    public AppOpenManagerListener appOpenManagerListener;

    /**
     * Request an ad.
     */
    public void fetchAd(PriceType priceType, int isUseSingleMediation, boolean isPreloading) {
        // These are stored in fields because the handler's retries call fetchAd again with the
        // same two values.
        this.mIsPreloading = isPreloading;
        this.mIsUseSingleMediation = isUseSingleMediation;
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            Log.i(LOG_TAG, "adMobAds == onAdLoaded 拉取成功  adType " + AdType.OPEN + " PriceType  " + priceType.priceType + " open Ad  isSplashActivity " + isSplashActivity);
            tryAgain = 0;
            handler.sendEmptyMessage(21);
            return;
        }
        adErrorMsg = "";
        // Builds a label from the ad type and the price tier, such as the open type joined by "__"
        // to the tier name. It is passed to every listener callback as adTypeAndPriceType.
        adTypeAndPriceType = AdType.OPEN + "__" + priceType.priceType;
        //广告平台 ID初始化
        AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.OPEN, priceType);
        // When a new H request arrives after the ladder has ended (tryAgain of 3 or more), the
        // counter is reset to 0. A later failure can then retry again.
        if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
            tryAgain = 0;
        }
        Log.d(LOG_TAG, "adMobAds  拉取广告 loadAd adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " AD_UNIT_ID " + AD_UNIT_ID + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);


        // Turns off click-eye support before each request.
        SplashClickEyeManager.getInstance(myApplication).setSupportSplashClickEye(false);

        float expressViewWidth = UIUtils.getScreenWidthDp(myApplication);
        int imageWidthPx = UIUtils.getScreenWidthInPx(myApplication);
        int imageHeightPx = UIUtils.getScreenHeight(myApplication);
        float expressViewHeight = UIUtils.px2dip(myApplication, imageHeightPx);

        //设置半屏广告
        if (mIsHalfSize) {
            expressViewHeight = 4 * expressViewHeight / 5;
            imageHeightPx = (int) (4 * imageHeightPx / 5f);
        }

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_UNIT_ID)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidthPx, imageHeightPx)
                .build();
        //请求广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            @MainThread
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            @MainThread
            public void onSplashLoadFail(CSJAdError error) {
                mSplashAd = null;
                String adError = error.getMsg();
                if (isPreloading) {
                    Log.i(LOG_TAG, "adMobAds == onSplashLoadFail 预加载失败  adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " error: " + adError + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                } else {
                    Log.i(LOG_TAG, "adMobAds == onSplashLoadFail 拉取失败  adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " error: " + adError + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                }
                adErrorMsg = adError;
                // On the splash activity, a failure goes to message 20 (the retry ladder) unless
                // single mediation is 1. Elsewhere it goes straight to 19. Each message is posted
                // after a delay of 100.
                if (isSplashActivity) {
                    Message message = new Message();
                    // This holds the SDK error code. Case 20 only reads it, inside a catch-all.
                    message.obj = error.getCode();
                    if (mIsUseSingleMediation == 1) {
                        message.what = 19;
                        handler.sendMessageDelayed(message, 100);
                    } else {
                        message.what = 20;
                        handler.sendMessageDelayed(message, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(19, 100);
                }
            }

            //渲染成功的回调
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // Storing the ad and its time here is what makes isAdAvailable true for the next
                // hour.
                mSplashAd = ad;
                loadTime = new Date().getTime();
                // On the splash activity, message 21 reports success after 20 ms. Elsewhere
                // message 19 is posted, which calls fetchAdError with the current label and
                // adErrorMsg.
                if (isSplashActivity) {
                    handler.sendEmptyMessageDelayed(21, 20);
                } else {
                    handler.sendEmptyMessageDelayed(19, 100);
                }
            }

            @Override
            @MainThread
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdFailedToShowFullScreenContent 在广告上无法显示全屏内容 isSplashActivity " + isSplashActivity);
                // The failed ad is dropped so isAdAvailable turns false, and the listener's
                // showAdMobError is called.
                mSplashAd = null;
                if (appOpenManagerListener != null) {
                    appOpenManagerListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Works only while isSplashActivity is set; otherwise message 19 is posted. Callers must first
     * reach a fresh ad through fetchAd.
     */
    public void showAdIfAvailable(final Activity activity, final FrameLayout splashContainer) throws Throwable {
        if (isSplashActivity) {
            // If any check fails, message 19 tells the listener through fetchAdError instead of
            // showing anything.
            if (isShowingAd || !isAdAvailable() || activity == null) {
                Log.d(LOG_TAG, "adMobAds  广告无填充  Can not show ad isSplashActivity " + isSplashActivity);
                handler.sendEmptyMessageDelayed(19, 100);
                return;
            }
            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager showAdIfAvailable 展示广告 isSplashActivity " + isSplashActivity);
            // The listener holds the activity weakly and updates this manager's state on show and
            // close.
            SplashAdListener listener = new SplashAdListener(activity, mIsSplashClickEye);

            //把SplashView 添加到ViewGroup中
            mSplashAd.showSplashView(splashContainer);
            //设置SplashView的交互监听器
            mSplashAd.setSplashAdListener(listener);

            // A download listener is attached only for download-type ads, so download progress is
            // logged.
            if (mSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                TTAppDownloadListener downloadListener = new SplashDownloadListener();
                mSplashAd.setDownloadListener(downloadListener);
            }

            // This close callback mirrors onSplashAdClose and also empties splashContainer. A null
            // container is skipped.
            SplashCardManager.getInstance().init(activity, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
                @Override
                public void onClose() {
                    Log.d(LOG_TAG, " onClose 当卡片关闭时回调 isSplashActivity " + isSplashActivity);
                    mSplashAd = null;
                    isShowingAd = false;
                    tryAgain = 0;
                    if (splashContainer != null) {
                        splashContainer.removeAllViews();
                    }

                    if (appOpenManagerListener != null) {
                        appOpenManagerListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
                    }
                }

                @Override
                public void onStart() {
                }
            });
        } else {
            handler.sendEmptyMessageDelayed(19, 100);
        }
    }

    /**
     * Built with the no-argument constructor when the manager is created. It therefore runs on
     * that thread's Looper, which must exist. Messages are 19 for final failure, 20 for retry, 21
     * for success with a new or cached ad, and 22 for an ad already held when a retry was due.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 19:
                    Log.d(LOG_TAG, "adMobAds 第三次拉取失败结果 adTypeAndPriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity);
                    if (appOpenManagerListener != null) {
                        appOpenManagerListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  " + adErrorMsg, networkName, mIsPreloading);
                    }
                    // Setting the counter to 4 ends the ladder. A later message 20 then increments
                    // it past 2 and falls through to 19.
                    tryAgain = 4;
                    break;
                case 20:
                    try {
                        int msgInt = (int) msg.obj;
                    } catch (Throwable throwable) {
                    }
                    // Example: the first failure makes tryAgain 1 and fetches at M. If M also
                    // fails it becomes 2 and fetches at H. A third failure makes it 3 and posts
                    // 19.
                    tryAgain++;
                    if (tryAgain == 1) {
                        Log.d(LOG_TAG, "adMobAds load ad 重试第一次  拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.M + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);
                        // If an ad arrived meanwhile, message 22 reports it instead of requesting
                        // another.
                        if (mSplashAd == null) {
                            fetchAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }
                    } else if (tryAgain == 2) {
                        Log.d(LOG_TAG, "adMobAds load ad 重试第二次  拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.H + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);
                        if (mSplashAd == null) {
                            fetchAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                        } else {
                            handler.sendEmptyMessageDelayed(22, 100);
                        }

                    } else {
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    Log.d(LOG_TAG, "==adMobAds      开始重试拉取广告  tryAgain " + tryAgain + " isSplashActivity " + isSplashActivity);
                    break;
                case 21:
                    // Success also ends the retry ladder, and fetchAdSuccess is always sent with
                    // cache set to true.
                    tryAgain = 4;
                    if (mIsPreloading) {
                        Log.d(LOG_TAG, "adMobAds ==21 预加载成功  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    } else {
                        Log.d(LOG_TAG, "adMobAds ==21广告拉取成功  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    }
                    if (appOpenManagerListener != null) {
                        appOpenManagerListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }
                    break;

                case 22:
                    tryAgain = 4;
                    if (mIsPreloading) {
                        Log.d(LOG_TAG, "adMobAds ==22 广告已填充  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    } else {
                        Log.d(LOG_TAG, "adMobAds == 22广告已填充  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    }
                    if (appOpenManagerListener != null) {
                        appOpenManagerListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }
                    break;
            }
        }
    };

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    public boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad rendered 30 minutes ago gives 1,800,000 ms, which is below 3,600,000 ms
        // for numHours 1, so this returns true. With loadTime 0, the difference is the whole epoch
        // time and the result is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    public AppOpenManagerListener getAppOpenManagerListener() {
        return appOpenManagerListener;
    }

    /**
     * Returns this for chaining; null is accepted, and every callback site checks for null before
     * use.
     */
    public AppOpenManager setAppOpenManagerListener(AppOpenManagerListener appOpenManagerListener) throws Throwable {
        this.appOpenManagerListener = appOpenManagerListener;
        return this;
    }

    /**
     * The manager calls closeAd, showAdMobSuccess, showAdMobError, fetchAdSuccess and
     * fetchAdError. Each receives the current adTypeAndPriceType, and networkName as
     * fullNetworkName.
     */
    public interface AppOpenManagerListener {
        void onPaidEvent(String adType, String adUnitId, Bundle adValueBundle, boolean isPreloading, String localName);

        void showAdMobSuccess(String adTypeAndPriceType, boolean isPreloading, String fullNetworkName);

        void closeAd(String adTypeAndPriceType, boolean isPreloading, String fullNetworkName);

        void showAdMobError(String adTypeAndPriceType, String fullNetworkName);

        void fetchAdSuccess(String adTypeAndPriceType, boolean cache, boolean isPreloading, String fullNetworkName);

        void fetchAdError(String adTypeAndPriceType, String error, String fullNetworkName, boolean isPreloading);

        void userOnClickAd(String adTypeAndPriceType, String fullNetworkName);
    }

    /**
     * An inner class, so it reads and writes the outer manager's fields directly.
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> mContextRef;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            // A weak reference, so that holding the listener does not keep the activity alive.
            mContextRef = new WeakReference<Activity>(activity);
            // This assigns the outer manager's field, because the inner class declares none of its
            // own.
            mIsSplashClickEye = isSplashClickEye;
        }

        @Override
        public void onSplashAdShow(@NonNull CSJSplashAd ad) {
            Log.d(LOG_TAG, "onAdShow");
            // Marks an ad as on screen, so showAdIfAvailable refuses further calls until a close
            // callback runs.
            isShowingAd = true;
            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdShowedFullScreenContent 展示广告 isSplashActivity " + isSplashActivity);
            if (appOpenManagerListener != null) {
                appOpenManagerListener.showAdMobSuccess(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }

        @Override
        public void onSplashAdClick(CSJSplashAd ad) {
            Log.d(LOG_TAG, "onAdClicked");
        }

        @Override
        public void onSplashAdClose(@NonNull CSJSplashAd ad, int closeType) {
            Log.d(LOG_TAG, " onClose 当卡片关闭时回调 isSplashActivity " + isSplashActivity);
            // Clearing the ad and resetting tryAgain to 0 lets the next fetchAd request a new ad
            // and use the whole retry ladder.
            mSplashAd = null;
            isShowingAd = false;
            tryAgain = 0;
            if (appOpenManagerListener != null) {
                appOpenManagerListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }
    }


    /**
     * 下载监听器
     */
    public class SplashDownloadListener implements TTAppDownloadListener {
        /**
         * Per-listener flag, so the in-progress message is logged once per shown download ad and
         * not on every progress tick.
         */
        public boolean hasShow = false;

        public SplashDownloadListener() {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                Log.d(LOG_TAG, "下载中...");
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(LOG_TAG, "下载暂停...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(LOG_TAG, "下载失败...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d(LOG_TAG, "下载完成...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d(LOG_TAG, "安装完成...");
        }
    }
}
