/*
 * Loads feed ads through the SDK's TTAdNative, caches them in a list and reports load, render,
 * click and error events to an AppNativeAdListener. Both loadAd overloads build an AdSlot and
 * request ads with a newly created FeedAdListener; its callbacks post messages 19, 20 or 21 to the
 * handler, which turns them into listener calls. When multi-mediation mode is on, a failed load is
 * retried first with the M and then the L price label, and the third failure ends in fetchAdError.
 * tryAgain counts these attempts and goes back to 0 only when an H load starts after a finished
 * cycle. Most showNativeAd overloads put the first cached ad's view into a container, so a load
 * must succeed before showing.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.util.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 原生信息流广告
 */
public class AppAdNativeAdManager {

    public static final String TAG = "AppAdNativeAdManager";

    /**
     * 已加载的原生广告
     */
    private List<TTFeedAd> nativeAdList = new ArrayList<>();

    private static final int LIST_ITEM_COUNT = 3;

    int num = 0;

    /**
     * Receives every load, show and click event; each call site checks it for null, so leaving it
     * unset drops those events without error.
     */
    private AppNativeAdListener appNativeAdListener;
    //请求广告数量
    private int loadAdsNum = 1;

    //是否自动刷新
    private boolean autoReUpdate = true;

    /**
     * Created once in the constructor from the shared AdManager and reused for every request made
     * by either loadAd overload.
     */
    private TTAdNative mTTAdNative;

    /**
     * Label passed as the first argument of each listener call, built as AdType.NATIVE + "__" +
     * price type, so it shows which price tier the current attempt used; empty until the first
     * load.
     */
    private String adTypeAndPriceType = "";

    /**
     * 样式
     */
    private int styleCode = 0;

    /**
     * Last SDK error text: cleared at the start of each load, filled by onError, and appended to
     * the label in the fetchAdError call of message 19.
     */
    private String adErrorMsg = "";

    /**
     * Set only by the container overload of loadAd; removeNativeAd and the one-argument
     * showNativeAd use it, so that overload must have run first.
     */
    private FrameLayout mAdContainerView;

    /**
     * Failed-load counter: 1 and 2 start the M and L retries, 3 or more leads to message 19, and 4
     * is written after any final success or failure.
     */
    int tryAgain = 0;

    private Activity mActivity;

    /**
     * The handler field is created during construction, and its no-argument constructor binds it
     * to the calling thread's Looper, so the manager must be built on a thread that has one, such
     * as the main thread.
     */
    public AppAdNativeAdManager(Activity context) {
        Log.d(TAG, "adMobAds   mAdView 实例化");
        this.mContext = context;
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(mContext);
    }

    private Activity mContext;

    public int getLoadAdsNum() {
        return loadAdsNum;
    }

    /**
     * Number of ads requested through AdSlot.setAdCount; it takes effect on the next loadAd.
     */
    public void setLoadAdsNum(int loadAdsNum) {
        this.loadAdsNum = loadAdsNum;
    }

    public List<TTFeedAd> getNativeAdList() {
        return nativeAdList;
    }

    /**
     * Later loads clear and refill the list set here in place rather than replacing it.
     */
    public void setNativeAdList(List<TTFeedAd> nativeAdList) {
        this.nativeAdList = nativeAdList;
    }

    /**
     * 原生广告位id
     *
     * @return
     */
    public String getNativeAdId() {
        return AD_UNIT_ID;
    }

    public void setNativeAdId(String AD_UNIT_ID) {
        this.AD_UNIT_ID = AD_UNIT_ID;
    }

    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    /**
     * 广告请求id
     */
    long requestId = new Date().getTime();
    /**
     * 用于记录动画效果是否完成
     */
    boolean isPlayFinished = true;

    public int getStyleCode() {
        return styleCode;
    }

    public void setStyleCode(int styleCode) {
        this.styleCode = styleCode;
    }

    /**
     * 手动刷新广告
     */
    boolean updateNativeAd = false;
    /**
     * Unit id used in the AdSlot; the retries and updateNativeAd reuse the last value passed to
     * loadAd.
     */
    String AD_UNIT_ID = "";
    /**
     * Changes only the log line and the flag handed to fetchAdSuccess in message 21; the request
     * itself is the same.
     */
    private boolean mIsPreloading;

    public boolean isUpdateNativeAd() {
        return updateNativeAd;
    }

    /**
     * Together with isPlayFinished, decides whether the container loadAd reuses cached ads: with
     * both true it always requests fresh ads.
     */
    public void setUpdateNativeAd(boolean updateNativeAd) {
        this.updateNativeAd = updateNativeAd;
    }

    public boolean isAutoReUpdate() {
        return autoReUpdate;
    }


    public void setAutoReUpdate(boolean isFlush) {
        autoReUpdate = isFlush;
    }

    public boolean isPlayFinished() {
        return isPlayFinished;
    }

    /**
     * While false, updateNativeAd does nothing and the container loadAd keeps serving cached ads.
     */
    public void setPlayFinished(boolean playFinished) {
        isPlayFinished = playFinished;
    }

    /**
     * 为1时加载失败不再重试
     */
    private int mIsUseSingleMediation;

    public int getmIsUseSingleMediation() {
        return mIsUseSingleMediation;
    }

    /**
     * When 1, an SDK error goes straight to message 19 and fetchAdError with no M or L retry; any
     * other value takes the retry path of message 20.
     */
    public void setmIsUseSingleMediation(int mIsUseSingleMediation) {
        this.mIsUseSingleMediation = mIsUseSingleMediation;
    }

    public AppNativeAdListener getAppNativeAdListener() {
        return appNativeAdListener;
    }

    /**
     * Returns this so the listener can be set in a chain right after construction.
     */
    public AppAdNativeAdManager setAppNativeAdListener(AppNativeAdListener appNativeAdListener) {
        this.appNativeAdListener = appNativeAdListener;
        return this;
    }

    /**
     * Needs the container overload of loadAd to have run, since that is the only place
     * mAdContainerView is assigned.
     */
    public void removeNativeAd() throws Throwable {
        // 清空广告容器
        mAdContainerView.removeAllViews();
    }

    /**
     * 加载原生广告，加载结果通过 AppNativeAdListener 回调
     *
     * @throws Throwable
     */
    public void loadAd(String AD_UNIT_ID, int mStyleType, Activity activity, PriceType priceType, int mIsUseSingleMediation, float expressViewHeight) throws Throwable {
        // Starts a fresh request: state and counters are reset, cached ads are discarded, and the
        // image size comes from the screen width and the given height in dp.
        this.styleCode = mStyleType;
        this.AD_UNIT_ID = AD_UNIT_ID;
        this.mActivity = activity;
        this.mIsUseSingleMediation = mIsUseSingleMediation;
        adErrorMsg = "";
        adTypeAndPriceType = AdType.NATIVE + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;
        num = 0;
        Log.d(TAG, "adMobAds  拉取广告 loadAd adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + this.AD_UNIT_ID);
        // Only an H request after a finished cycle resets the counter; M and L retries leave it
        // alone so message 20 can keep counting, e.g. H fails → 1 → M fails → 2 → L fails → 3 →
        // message 19.
        if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
            tryAgain = 0;
        }
        requestId = new Date().getTime();
        if (nativeAdList != null && nativeAdList.size() > 0) {
            nativeAdList.clear();
            Log.d(TAG, "清空历史广告");
        }
        // Example: on a 1080 px wide screen where 8 dp is 24 px, the width is 1056, and the
        // accepted image width below is that minus another 2 dp.
        expressViewWidth = UIUtils.getScreenWidthInPx(mActivity) - UIUtils.dp2px(mActivity, 8);
        this.expressViewHeight = expressViewHeight;

        // The price type never reaches the AdSlot; every attempt asks for the same unit id and
        // only the label differs.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_UNIT_ID) //广告位id
                .setImageAcceptedSize((int) expressViewWidth - UIUtils.dp2px(mActivity, 2), UIUtils.dp2px(mActivity, this.expressViewHeight))
                .setAdCount(loadAdsNum) //请求广告数量
                .build();
        // A new FeedAdListener is made per request; its callbacks read the manager's fields when
        // they fire, so they see the values from the latest loadAd.
        initListeners();
        //请求广告
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }


    /**
     * 创建mFeedAdListener
     */
    private void initListeners() {
        mFeedAdListener = new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("mFeedAdListener", "code " + code + " " + message);
                adErrorMsg = " code: " + code + " " + message;
                // The SDK error code rides in msg.obj, and the 100 ms delay moves handling onto
                // the handler's thread; mode 1 skips retries and reports at once through 19.
                Message msg = new Message();
                msg.obj = code;
                if (mIsUseSingleMediation == 1) {
                    msg.what = 19;
                    handler.sendMessageDelayed(msg, 100);
                } else {
                    msg.what = 20;
                    handler.sendMessageDelayed(msg, 100);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                Log.e("mFeedAdListener", "onFeedAdLoad ");
                // A null or empty result is reported as no fill right here, without going through
                // the retry path or changing tryAgain.
                if (ads == null || ads.isEmpty()) {
                    if (appNativeAdListener != null) {
                        appNativeAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "广告无填充", networkName);
                    }
                } else {
                    // New ads replace the cached ones before listeners are bound, so showNativeAd
                    // then shows the first ad of the latest fill.
                    nativeAdList.clear();
                    nativeAdList.addAll(ads);
                    bindAdListener(ads);
                    // Success is posted right after binding, before any express ad has finished
                    // rendering; render results arrive separately through the express listener.
                    handler.sendEmptyMessage(21);
                }
            }
        };
    }

    /**
     * 绑定广告事件监听
     *
     * @param ads
     */
    private void bindAdListener(List<TTFeedAd> ads) {
        for (final TTFeedAd ad : ads) {
            if (ad == null) {
                continue;
            }
            MediationNativeManager mMediationNativeManager = ad.getMediationManager();
            // The render listener is attached before render() is called so that the render
            // callbacks have a receiver when they fire.
            if (mMediationNativeManager != null && mMediationNativeManager.isExpress()) {
                bindExpressAdListener(ad); //模板广告
                ad.render();
            } else {
                updateListView(ad);
            }
        }
    }

    /**
     * 模板广告
     *
     * @param ad
     */
    private void bindExpressAdListener(final TTFeedAd ad) {
        // Render success reports showAdMobSuccess, render failure reports showAdMobError with
        // message and code, and a click reports userOnClickAd; onAdShow only logs.
        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                Log.d(TAG, "feed express click");
                if (appNativeAdListener != null) {
                    appNativeAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "feed express show");
            }

            @Override
            public void onRenderFail(View view, String errMsg, int errCode) {
                Log.d(TAG, "feed express render fail, errCode: " + errCode + ", errMsg: " + errMsg);
                if (appNativeAdListener != null) {
                    appNativeAdListener.showAdMobError(adTypeAndPriceType, errMsg + " " + errCode);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                Log.d(TAG, "feed express render success");

                if (appNativeAdListener != null) {
                    appNativeAdListener.showAdMobSuccess(adTypeAndPriceType, networkName);
                }

                updateListView(ad);
            }
        });
    }

    /**
     * 完成加载
     *
     * @param AD_UNIT_ID
     * @param mStyleType
     * @param adContainerView
     * @throws Throwable
     */
    public void loadAd(String AD_UNIT_ID, int mStyleType, FrameLayout adContainerView, Activity activity, PriceType priceType, int mIsUseSingleMediation) throws Throwable {
        // Also records the container used by removeNativeAd and the one-argument showNativeAd;
        // unlike the other overload it takes no height parameter.
        this.styleCode = mStyleType;
        this.AD_UNIT_ID = AD_UNIT_ID;
        this.mAdContainerView = adContainerView;
        this.mActivity = activity;
        this.mIsUseSingleMediation = mIsUseSingleMediation;
        adErrorMsg = "";
        adTypeAndPriceType = AdType.NATIVE + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;
        num = 0;
        Log.d(TAG, "adMobAds  拉取广告 loadAd adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + this.AD_UNIT_ID);
        if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
            tryAgain = 0;
        }
        requestId = new Date().getTime();
        // Cached ads are reused unless a manual refresh is allowed: e.g. with two cached ads and
        // updateNativeAd false, no request is made and message 21 reports success at once; only
        // when updateNativeAd and isPlayFinished are both true is a new request sent.
        if (nativeAdList != null && nativeAdList.size() >= 1 && (!updateNativeAd || !isPlayFinished)) {
            Log.i(TAG, "adMobAds == native onAdFailedToLoad  已经填充  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " adErrorMsg  " + adErrorMsg + " networkName " + networkName);
            handler.sendEmptyMessage(21);
        } else {
            expressViewWidth = UIUtils.getScreenWidthInPx(mActivity) - UIUtils.dp2px(mActivity, 8);
            // With no height parameter this keeps the field's current value: the height from an
            // earlier call of the other overload, or 120 initially.
            this.expressViewHeight = expressViewHeight;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AD_UNIT_ID) //广告位id
                    .setImageAcceptedSize((int) expressViewWidth - UIUtils.dp2px(mActivity, 2), UIUtils.dp2px(mActivity, this.expressViewHeight))
                    .setAdCount(loadAdsNum) //请求广告数量
                    .build();
            initListeners();
            //请求广告
            mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    private TTAdNative.FeedAdListener mFeedAdListener;

    /**
     * 手动刷新，拉取高价格原生
     */
    public void updateNativeAd() {
        Log.i(TAG, "adMobAds == native 手动刷新 updateNativeAd " + " isPlayFinished  " + isPlayFinished + " " + AdType.NATIVE + " networkName " + networkName);
        // Runs only when both flags are true, which also makes the container loadAd bypass its
        // cache; tryAgain is reset so the full H, M, L retry chain is available.
        if (isUpdateNativeAd() && isPlayFinished) {
            tryAgain = 0;
            try {
                loadAd(AD_UNIT_ID, styleCode, mAdContainerView, mActivity, PriceType.H, mIsUseSingleMediation);
            } catch (Throwable e) {
                // If loading throws, the failure is reported as final through message 19 after 100
                // ms.
                handler.sendEmptyMessageDelayed(19, 100);
            }
        }
    }

    /**
     * 显示原生广告
     *
     * @param activity
     */
    public void showNativeAd(final Activity activity) {
        // Shows the first cached ad in mAdContainerView; an empty list or any exception while
        // getting or adding the view is reported through showAdMobError, with networkName as the
        // error text.
        if (nativeAdList != null && nativeAdList.size() > 0) {
            try {
                View adView = nativeAdList.get(0).getAdView();

                // 清空广告容器后添加广告
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(adView);

            } catch (Throwable e) {
                if (appNativeAdListener != null) {
                    appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            }
        } else {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load  PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }


    /**
     * 开启自动刷新
     */
    public void startAutoRefresh() {

    }

    /**
     * 关闭自动刷新
     */
    public void stopAutoRefresh() {

    }

    /**
     * 显示原生广告
     *
     * @param activity
     */
    public void showNativeAd(final Activity activity, final FrameLayout mAdView, int adType) {
        // Same as the one-argument overload, but the caller supplies the container.
        if (nativeAdList != null && nativeAdList.size() > 0) {
            try {
                View adView = nativeAdList.get(0).getAdView();

                // 清空广告容器后添加广告
                mAdView.removeAllViews();
                mAdView.addView(adView);

            } catch (Throwable e) {
                if (appNativeAdListener != null) {
                    appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            }
        } else {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load  PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }


    private void updateListView(TTFeedAd ttFeedAd) {

    }


    /**
     * 显示原生广告
     *
     * @param activity
     */
    public void showNativeAd(final Activity activity, final FrameLayout mAdView, int adType, TTNativeExpressAd nativeExpressAd) {
        // The cached list is checked only as a sign that a load succeeded; the view shown comes
        // from the passed express ad.
        if (nativeAdList != null && nativeAdList.size() > 0) {
            try {
                View adView = nativeExpressAd.getExpressAdView();
                // 清空广告容器后添加广告
                mAdView.removeAllViews();
                mAdView.addView(adView);

            } catch (Throwable e) {
                if (appNativeAdListener != null) {
                    appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            }
        } else {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load  PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }

    /**
     * 销毁原生广告
     */
    public void destroyNativeAd() {
    }

    /**
     * Callback contract for the host; each method receives the price-tier label first, and
     * fetchAdSuccess also receives the preload flag.
     */
    public interface AppNativeAdListener {
        public void showAdMobError(String nativeAd, String ErrorName);

        public void showAdMobSuccess(String nativeAd, String networkName);

        public void fetchAdSuccess(String nativeAd, String networkName, boolean mIsPreloading);

        public void fetchAdError(String nativeAd, String adErrorName, String networkName);

        public void closeAd(String nativeAd, String networkName);

        public void userOnClickAd(String nativeAd, String networkName);

        public void onPaidEvent(String nativeAd, String networkName, Bundle bundle, String adPriceValue);


    }

    /**
     * 广告返回状态
     */
    int loadAdSuccessNum = 0;
    int loadAdFailsNum = 0;

    /**
     * Messages are handled on the Looper's thread: 19 is the final failure, 20 a retry step, 21 a
     * success and 22 a click.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 重试结束后仍然失败，回调错误
                case 19:
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    if (appNativeAdListener != null) {
                        appNativeAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + adErrorMsg, networkName);
                    }
                    // Writing 4 marks the cycle finished: the next H loadAd resets the counter,
                    // while a 20 message before that goes straight to 19.
                    tryAgain = 4;
                    break;

                // 加载失败后依次以中价、低价重试
                case 20:
                    int error = 0;
                    try {
                        error = (int) msg.obj;

                    } catch (Throwable t) {
                    }
                    // Incremented before the checks, so the first failure gives 1 and leads to the
                    // M retry.
                    tryAgain++;
                    if (tryAgain == 1) {
                        //继续重试
                        Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType" + PriceType.M + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation);

                        try {
                            // Retries go through the container overload, so with cached ads and no
                            // manual refresh they report success instead of sending a request.
                            loadAd(AD_UNIT_ID, styleCode, mAdContainerView, mActivity, PriceType.M, mIsUseSingleMediation);
                        } catch (Throwable e) {
                        }

                    } else if (tryAgain == 2) {
                        //继续重试
                        Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType" + PriceType.L + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation);
                        try {
                            loadAd(AD_UNIT_ID, styleCode, mAdContainerView, mActivity, PriceType.L, mIsUseSingleMediation);
                        } catch (Throwable e) {
                        }

                    } else {
                        // A third failure (tryAgain 3 or more) waits 100 ms and then reports the
                        // final failure through message 19.
                        handler.sendEmptyMessageDelayed(19, 100); //两次重试后直接等待最后回调
                    }
                    break;
                case 21:
                    if (!mIsPreloading) {
                        Log.d(TAG, "adMobAds ==21 原生广告拉取成功 " + " tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    } else {
                        Log.d(TAG, "adMobAds ==21 预加载原生广告成功 " + " tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    }
                    if (appNativeAdListener != null) {
                        appNativeAdListener.fetchAdSuccess(adTypeAndPriceType, networkName, mIsPreloading);
                    }
                    // Setting 4 after a success lets the next H load start a fresh retry cycle.
                    tryAgain = 4;
                    break;


                case 22:
                    if (appNativeAdListener != null) {
                        appNativeAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                    }
                    break;
            }
        }
    };

    /**
     * 广告类型名称
     */
    String networkName = "";

    /**
     * 模板广告宽高
     */
    float expressViewWidth = 300;
    /**
     * Height in dp, converted with dp2px for the AdSlot; the container loadAd uses whatever value
     * this holds.
     */
    float expressViewHeight = 120;


}
