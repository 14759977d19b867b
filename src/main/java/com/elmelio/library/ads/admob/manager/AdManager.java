/*
 * Keeps one shared AdManager that configures ad unit IDs, starts the mediation SDK and creates one
 * manager per ad format (interstitial, rewarded, banner, MREC and app-open), which callers then
 * reach through getters. initAll runs the ID configuration first and then initTTAdSdk, which
 * requests SDK start and, whether or not start succeeds, replaces every format manager with a new
 * one bound to the given activity or application. The preload methods depend on that order: before
 * initialization their managers are null, so they only log and return. Native ad managers are held
 * separately in a map keyed by a caller-chosen string that updateNativeAd and showNativeAds look
 * up.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.ApplovinAdsIdConfig;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.HashMap;

public class AdManager {

    private static final String TAG = "AdManager";//log tag

    //原生广告管理器
    public AppAdNativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    //App是否在前台运行
    public boolean isCurrentRunningForeground = true;

    public boolean isCurrentRunningForeground() {
        return isCurrentRunningForeground;
    }

    public void setCurrentRunningForeground(boolean currentRunningForeground) {
        isCurrentRunningForeground = currentRunningForeground;
    }

    /**
     * Returns the SDK's global manager on each call; the banner manager's constructor uses it to
     * create its TTAdNative.
     */
    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }


    //每次创建新的原生manager
    public AppAdNativeAdManager getNewNativeAdManager(Activity activity) {
        // Returns a fresh instance that is stored neither in the nativeAdManager field nor in the
        // keyed map, so the caller must register it through setNativeAdManagerByKey before
        // updateNativeAd or showNativeAds can find it.
        return new AppAdNativeAdManager(activity);
    }


    public void setNativeAdManager(AppAdNativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    //原生广告
    private AppAdNativeAdManager nativeAdManager;

    public AppAdsMaxMRECManager getMaxMRECManager() {
        return maxMRECManager;
    }

    public void setMaxMRECManager(AppAdsMaxMRECManager maxMRECManager) {
        this.maxMRECManager = maxMRECManager;
    }

    //MREC 中长方形广告 ,类似 banner广告
    private AppAdsMaxMRECManager maxMRECManager;

    public AppAdBannerManager getBannerManager() {
        return bannerManager;
    }

    public AppOpenManager getOpenManager() {
        return openManager;
    }

    public void setOpenManager(AppOpenManager openManager) {
        this.openManager = openManager;
    }

    //开屏广告
    private AppOpenManager openManager;

    public void setBannerManager(AppAdBannerManager bannerManager) {
        this.bannerManager = bannerManager;
    }

    //横幅广告
    private AppAdBannerManager bannerManager;

    public AppRewardedAdManager getRewardedAdManager() {
        return rewardedAdManager;
    }

    public void setRewardedAdManager(AppRewardedAdManager rewardedAdManager) {
        this.rewardedAdManager = rewardedAdManager;
    }

    //激励
    private AppRewardedAdManager rewardedAdManager;


    public AdManagerListener getAdManagerListener() {
        return adManagerListener;
    }


    //插屏广告
    private AppInterstitialAdManager interstitialAdManager;

    public AppInterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }

    public void setInterstitialAdManager(AppInterstitialAdManager interstitialAdManager) {
        this.interstitialAdManager = interstitialAdManager;
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    private AdManagerListener adManagerListener;//SDK 初始化回调

    public interface AdManagerListener {

        void onAppLovinSdkInitialized(String s);//初始化回调

    }


    /**
     * 单例模式
     */
    public static AdManager mInstance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            synchronized (AdManager.class) {
                if (mInstance == null) {
                    mInstance = new AdManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 初始化 AdId
     *
     * @param openAdIds
     * @param interstitialAdIds
     * @param mrecAdIds
     * @param bannerAdIds
     * @param rewardedAdIds
     * @param inRewardedAdIds
     */
    public AdManager initAll(Application application, Activity activity, boolean isDebug, String appId, String appName, String[] openAdIds, String[] interstitialAdIds,
                             String[] bannerAdIds, String[] mrecAdIds, String[] rewardedAdIds, String[] inRewardedAdIds) {

        // IDs are configured before the SDK and managers are set up; the singleton is returned so
        // the call can be chained.
        initAdIdConfig(isDebug, openAdIds, interstitialAdIds, bannerAdIds, mrecAdIds, rewardedAdIds, inRewardedAdIds);
        initTTAdSdk(application, activity, isDebug, appId, appName);
        return getInstance();
    }


    public AdManager initAll(Application application, Activity activity, boolean isDebug, String appId, String appName) {
        // This overload passes no ID arrays, so the config class chooses its IDs from isDebug
        // alone.
        initAdIdConfig(isDebug);
        initTTAdSdk(application, activity, isDebug, appId, appName);
        return getInstance();
    }


    /**
     * 初始化 AdId 配置
     */
    public void initAdIdConfig(boolean isDebug) {
        Log.d(TAG, "adsConfig 初始化广告ID配置");
        ApplovinAdsIdConfig.getmInstance().initAdId(isDebug);
    }

    /**
     * 初始化 AdId 配置
     */
    public void initAdIdConfig(boolean isDebug, String[] openAdIds, String[] interstitialAdIds,
                               String[] bannerAdIds, String[] mrecAdIds, String[] rewardedAdIds, String[] inRewardedAdIds) {
        Log.d(TAG, "adsConfig 初始化广告ID配置");
        ApplovinAdsIdConfig.getmInstance().initAdId(isDebug, openAdIds, interstitialAdIds, bannerAdIds, mrecAdIds, rewardedAdIds, inRewardedAdIds);
    }


    /**
     * 根据广告类型和环境 获取 广告ID
     */
    public String getAdIdInfo(AdType adType, PriceType priceType) {
        // Delegates the lookup to the ID config singleton, so it only returns what initAdIdConfig
        // stored there.
        return ApplovinAdsIdConfig.getmInstance().getAdIdInfo(adType, priceType);
    }


    /**
     * 初始化 TTAdSdk
     *
     * @param activity 上下文
     */
    public void initTTAdSdk(Application application, Activity activity, boolean isDebug, String appId, String appName) {
        Log.d(TAG, "initTTAdSdk start ");
        // sInit is static, so the guard is shared by every AdManager object; when it is true, SDK
        // init and start are skipped and only the managers below are recreated.
        if (!sInit) {
            TTAdSdk.init(activity, ttBuildConfig(activity, appId, appName, isDebug));
            // Start reports back asynchronously, and adManagerListener is read only when success
            // fires, so a listener set after this call but before success still receives the
            // callback with an empty string.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if (adManagerListener != null) {
                        adManagerListener.onAppLovinSdkInitialized("");
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // A failed start is only logged; the listener is not told and the managers
                    // below are still created.
                    Log.e("初始化失败", msg);
                }
            });
        }

        // These steps run right after start is requested, without waiting for its result, and each
        // one drops the reference to the previous manager of that type.
        createInterstitial(activity);//插屏广告
        createRewardedAd(activity);//激励广告
        createBannerAd(activity);
        createMaxMRECAd(activity);//中等大小banner窗口广告
        createAdMobOpen(application);//开屏广告
    }


    private static boolean sInit;

    /**
     * Builds the SDK config with mediation turned on, multi-process support off and the privacy
     * controller from getTTCustomController attached.
     */
    public TTAdConfig ttBuildConfig(Context context, String appId, String appName, boolean isDebug) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useMediation(true)//开启聚合功能
                .debug(false)
                .themeStatus(0)
                .supportMultiProcess(false)//是否支持多进程
                .customController(getTTCustomController())
                .build();
    }

    /**
     * 设置个人信息保护
     */
    public TTCustomController getTTCustomController() {
        // Answers every permission query from the SDK with true, and the mediation privacy config
        // reports personalised ads as not limited and programmatic recommendation as allowed.
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }
            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return false;
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return true;
                    }

                };
            }
        };
    }


    /**
     * 预加载激励广告
     */
    public void preloadingRewardedAd(PriceType priceType, int isUseSingleMediation, boolean isPreloading) throws Throwable {
        // rewardedAdManager stays null until initTTAdSdk or the setter runs; in that case this
        // only logs and nothing is thrown.
        if (rewardedAdManager != null) {
            Log.d(TAG, "   preloadingRewardedAd   rewardedAdManager  预加载激励视频 ");
            rewardedAdManager.loadRewardedAd(priceType, isUseSingleMediation, isPreloading);
        } else {
            Log.d(TAG, "   preloadingRewardedAd  error rewardedAdManager  obj is null  预加载激励视频 失败 ");
        }
    }


    /**
     * 预加载插屏广告
     */
    public void preloadingInterstitialAd(PriceType priceType, int isUseSingleMediation, boolean isPreloading) throws Throwable {
        // Same rule as the rewarded path: with no interstitial manager, the call is logged and
        // skipped.
        if (interstitialAdManager != null) {
            Log.d(TAG, "   preloadingInterstitialAd   interstitialAdManager    预加载插屏广告  priceType  " + priceType);
            interstitialAdManager.loadAd(priceType, isUseSingleMediation, isPreloading);
        } else {
            Log.d(TAG, "   preloadingInterstitialAd  error interstitialAdManager  obj is null  预加载插屏广告 失败 ");
        }
    }

    /**
     * 获取原生广告样式
     */
    public int getNativeStyleCode() throws Throwable {
        // Dereferences nativeAdManager directly, so it throws a NullPointerException if neither
        // createNativeAd nor setNativeAdManager has run.
        return nativeAdManager.getStyleCode();
    }


    /**
     * 设置 广告样式
     *
     * @param styleCode
     */
    public void setNativeStyleCode(int styleCode) throws Throwable {
        nativeAdManager.setStyleCode(styleCode);
    }
    public void showMediationDebugger(Context context) {

    }

    public void createBannerAd(Activity activity) {
        bannerManager = new AppAdBannerManager(activity);
        Log.d(TAG, "  实例化 admob Banner广告管理器");
    }

    public void createMaxMRECAd(Activity activity) {
        maxMRECManager = new AppAdsMaxMRECManager(activity);
        Log.d(TAG, "  实例化 admob MREC 广告管理器");
    }


    public void createNativeAd(Application application, Activity activity) {
        nativeAdManager = new AppAdNativeAdManager(activity);
        Log.d(TAG, "  实例化 admob NativeAd 广告管理器");
    }


    /**
     * Stores the manager and returns it, so callers can use it straight away without calling
     * getOpenManager.
     */
    public AppOpenManager createAdMobOpen(Application application) {
        openManager = new AppOpenManager(application);
        Log.d(TAG, "t3== 例化AdMob 开屏广告");
        return openManager;
    }


    /**
     * 创建 激励视频 广告
     *
     * @param activity
     */
    public void createRewardedAd(Activity activity) {
        rewardedAdManager = new AppRewardedAdManager(activity);
        Log.d(TAG, " 实例化 激励视频广告管理器");
    }


    public void createInterstitial(Activity activity) {
        interstitialAdManager = new AppInterstitialAdManager(activity);
        Log.d(TAG, "实例化  插屏广告管理器");
    }


    //每一种样式的广告块 对应 一个 nativeAdManager

    private HashMap<String, AppAdNativeAdManager> nativeAdManagerHashMap = new HashMap<String, AppAdNativeAdManager>();


    /**
     * 手动刷新 原生广告
     */
    public void updateNativeAd(String keyId, boolean isUpdate, int isUseSingleMediation, int loadAdsNum) {
        // Any Throwable is swallowed, and a key with no registered manager does nothing. The steps
        // switch off auto re-update and preloading and set the count and mediation flag before
        // updateNativeAd is called, so that refresh runs with these values.
        try {
            AppAdNativeAdManager nativeAdManager = getNativeAdManagerByKey(keyId);
            if (nativeAdManager != null) {
                Log.d(TAG, "手动刷新原生广告");
                nativeAdManager.setUpdateNativeAd(isUpdate);
                nativeAdManager.setAutoReUpdate(false);
                nativeAdManager.setmIsPreloading(false);
                nativeAdManager.setLoadAdsNum(loadAdsNum);
                nativeAdManager.setmIsUseSingleMediation(isUseSingleMediation);
                nativeAdManager.updateNativeAd();
            }
        } catch (Throwable e) {

        }

    }

    public AppAdNativeAdManager getNativeAdManagerByKey(String id) {
        return nativeAdManagerHashMap.get(id);
    }

    public void setNativeAdManagerByKey(String id, AppAdNativeAdManager nativeAdManager) {
        // A second put with the same key replaces the earlier manager, which updateNativeAd and
        // showNativeAds can then no longer reach.
        nativeAdManagerHashMap.put(id, nativeAdManager);
    }


    /**
     * 显示原生广告
     */
    public void showNativeAds(Activity activity, String keyId, int type, FrameLayout nativeContainer, AppAdNativeAdManager.AppNativeAdListener appNativeAdListener) {
        // An unknown key does nothing and any Throwable is swallowed; the listener is attached
        // before showNativeAd is called.
        try {
            AppAdNativeAdManager nativeAdManager = getNativeAdManagerByKey(keyId);
            if (nativeAdManager != null) {
                nativeAdManager.setAppNativeAdListener(appNativeAdListener).showNativeAd(activity);
            }
        } catch (Throwable e) {

        }
    }
}
