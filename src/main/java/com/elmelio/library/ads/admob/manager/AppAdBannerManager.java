/*
 * Loads one banner express ad through the SDK on each loadAd call, puts its view into the given
 * container and reports the outcome to an AppBannerAdListener. Load results are not reported
 * directly: they are posted to a Handler as message codes, with 19 reporting a fetch error after
 * 100 ms and 21 reporting success 5 s after a load. Code 20 drives a retry that reloads with the
 * arguments saved by the last loadAd, and 22 forwards a click. The tryAgain counter is shared by
 * loadAd and the handler and limits how many times that retry reloads.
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
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.util.UIUtils;
import com.elmelio.library.ads.admob.view.DislikeDialog;

import java.util.Date;
import java.util.List;

public class AppAdBannerManager {


    /**
     * The SDK must already be set up in the AdManager singleton, because the TTAdNative used by
     * every later load is created here from that singleton's manager.
     */
    public AppAdBannerManager(Activity context) {
        mContext = context;
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(mContext);
        Log.d(TAG, "adMobAds   mAdView 实例化");
    }

    private Activity mContext;
    public static final String TAG = "AppAdBannerManager";
    private String adTypeAndPriceType = "";//广告类型与价格类型
    private String adErrorMsg = "";//广告错误信息
    String networkName = "";

    public AppBannerAdListener getAppBannerAdListener() {
        return appBannerAdListener;
    }

    public void setAppBannerAdListener(AppBannerAdListener appBannerAdListener) {
        this.appBannerAdListener = appBannerAdListener;
    }

    private AppBannerAdListener appBannerAdListener;
    /**
     * Retry counter: the handler sets it to 4 after reporting a final success or error, and loadAd
     * resets it to 0 only when it is above 2.
     */
    int tryAgain = 0;


    public interface AppBannerAdListener {
        void fetchAdSuccess(String info, String name);//加载广告数据成功


        void fetchAdError(String info, String e, String f);//加载失败

        void showAdMobSuccess(String info, String name);//展示广告成功

        void showAdMobError(String info, String name);//展示广告失败

        void closeAd(String info, String name);//关闭广告

        void userOnClickAd(String info, String name);//点击广告

        void onPaidEvent(String info, String name, Bundle bundle, String responseInfo);
    }


    /**
     * The no-argument Handler uses the Looper of the thread that constructs this manager, so
     * listener callbacks sent through messages run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    if (appBannerAdListener != null) {
                        appBannerAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + adErrorMsg, networkName);
                    }
                    // Setting 4, which is above 2, makes the next loadAd start counting from 0
                    // again.
                    tryAgain = 4;
                    break;


                case 20:
                    int errorCode = 0;
                    // If msg.obj is missing or is not an Integer, the cast fails and errorCode
                    // stays 0.
                    try {
                        errorCode = (int) msg.obj;
                    } catch (Throwable e) {

                    }

                    // Trace from a fresh start: the first message 20 makes tryAgain 1 and reloads,
                    // the second makes it 2 and reloads again, and the third makes it 3 and posts
                    // 19. A reload that throws at once posts 19 immediately instead.
                    tryAgain++;
                    if (tryAgain == 1) {
                        try {
                            loadAd(mAdContainerView, mActivity, AD_UNIT_ID, expressViewWidth, expressViewHeight);
                        } catch (Throwable e) {
                            handler.sendEmptyMessageDelayed(19, 100);
                        }
                    } else if (tryAgain == 2) {
                        try {
                            loadAd(mAdContainerView, mActivity, AD_UNIT_ID, expressViewWidth, expressViewHeight);
                        } catch (Throwable e) {
                            handler.sendEmptyMessageDelayed(19, 100);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    break;

                case 21:
                    Log.d(TAG, "adMobAds ==21广告拉取成功  tryAgain " + tryAgain);
                    if (appBannerAdListener != null) {
                        appBannerAdListener.fetchAdSuccess(adTypeAndPriceType, networkName);
                    }
                    // Set to 4, as in the error case, so a later loadAd resets the counter.
                    tryAgain = 4;
                    break;


                case 22:
                    if (appBannerAdListener != null) {
                        appBannerAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                    }
                    break;

            }
        }

    };


    //---------------------------------------
    private TTAdNative mTTAdNative;
    private String AD_UNIT_ID = "";
    private FrameLayout mAdContainerView;
    private Activity mActivity;
    private int expressViewWidth;
    private int expressViewHeight;
    private long startTime = 0;
    private TTNativeExpressAd nativeExpressAd;


    public void removeBannerAd() throws Throwable {
        // Throws a NullPointerException if called before loadAd has stored a container; every
        // caller in this class catches it.
        mAdContainerView.removeAllViews();
    }

    int loadAdSuccessNum = 0;
    int loadAdFailsNum = 0;
    long requestId = new Date().getTime();

    /**
     * 加载广告
     */
    public void loadAd(FrameLayout adContainerView, Activity activity, String adPlacementId, int expressViewWidth, int expressViewHeight) {
        // These are saved because a retry from the handler reloads with them and the dislike
        // dialog is built with mActivity.
        AD_UNIT_ID = adPlacementId;
        mAdContainerView = adContainerView;
        mActivity = activity;
        this.expressViewWidth = expressViewWidth;
        this.expressViewHeight = expressViewHeight;


        adErrorMsg = "";//广告错误信息
        adTypeAndPriceType = AdType.BANNER.adType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;
        // The reset applies only above 2, so reloads started by a retry (tryAgain 1 or 2) keep
        // counting toward the limit.
        if (tryAgain > 2) {
            tryAgain = 0;
        }
        requestId = new Date().getTime();
        // The accepted image width is the screen width minus 5 dp and the height is
        // expressViewHeight dp, both in pixels: on a 1080 px screen at density 3 with a height of
        // 50, that gives 1080 − 15 = 1065 by 150.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlacementId) //广告位id
                .setAdCount(1) //请求广告数量
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity) - UIUtils.dp2px(activity,5), UIUtils.dp2px(activity, expressViewHeight)) //期望模板广告view的size,单位px
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error, the container is cleared before the failure is reported 100 ms
                // later.
                Log.e("横幅广告管理器 onError", "onError fail:" + code + " " + message);
                try {
                    removeBannerAd();
                } catch (Throwable e) {

                }
                handler.sendEmptyMessageDelayed(19, 100);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty fill is reported the same way as an error, but the container is left as
                // it was.
                if (ads == null || ads.size() == 0) {
                    //没有广告填充返回
                    handler.sendEmptyMessageDelayed(19, 100);
                    return;
                }
                // The previous ad is destroyed before its reference is replaced, so only one
                // loaded ad is held at a time.
                if (nativeExpressAd != null) {
                    nativeExpressAd.destroy();
                }
                nativeExpressAd = ads.get(0);
                // The carousel interval is given in milliseconds: 30 × 1000 = 30 s.
                nativeExpressAd.setSlideIntervalTime(30 * 1000);//设置轮播时间


                bindAdListener(nativeExpressAd);
                startTime = System.currentTimeMillis();
                // showAdMobSuccess fires as soon as the ad loads, before its view is added and
                // before any render callback.
                if (appBannerAdListener != null) {
                    appBannerAdListener.showAdMobSuccess(adTypeAndPriceType, networkName);
                }

                try {
                    // Old views are removed first, so the container holds only the new banner.
                    removeBannerAd();//移除之前的广告，新进的广告新增到布局中
                } catch (Throwable e) {

                }

                View bannerView = nativeExpressAd.getExpressAdView();
                if (bannerView != null && mAdContainerView != null) {
                    mAdContainerView.addView(bannerView);
                }
                // Load success reaches fetchAdSuccess 5 s later through message 21, which also
                // ends the retry count.
                handler.sendEmptyMessageDelayed(21, 5 * 1000);
            }
        });
    }

    /**
     * Clicks go straight to the listener here rather than through message 22, and render times are
     * logged as milliseconds since startTime, which is set at load.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (appBannerAdListener != null) {
                    appBannerAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                if (appBannerAdListener != null) {
                    appBannerAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
            }
        });
        //使用默认dislike弹窗
        bindDislike(ad, false);
        //仅下载类广告设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // A download listener is attached only to download-type ads, and each of its callbacks
            // is empty.
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onIdle() {
            }
        });
    }

    //模板广告dislike 弹窗处理
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom path shows no dialog at all when the ad offers no filter words.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //点击关闭广告之后
                    try {
                        removeBannerAd();
                    } catch (Throwable e) {

                    }
                }
            });
            // Returning here stops the default dislike callback from also being set.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            // Choosing any dislike option removes the banner from the container.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //点击关闭广告之后
                try {
                    removeBannerAd();
                } catch (Throwable e) {

                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    public void startAutoRefresh() {

    }

    public void stopAutoRefresh() {

    }
}
