/*
 * Loads one banner-sized express ad from the ad SDK into a FrameLayout supplied by the caller, and
 * reports load, render, click and failure outcomes to an optional AppBannerAdListener. loadAd
 * stores the container, activity, unit id and size in fields, then requests a single ad. When the
 * ad arrives, the previous ad is destroyed, listeners are bound and the new ad is rendered; its
 * view replaces the container's children only on render success. Fetch results reach the listener
 * later, through delayed messages to the handler field. The constructor creates the ad-native
 * object, so loadAd must come after it; removeBannerAd needs loadAd to have set the container
 * first.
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
import com.elmelio.library.ads.admob.view.DislikeDialog;

import java.util.Date;
import java.util.List;

public class AppAdsMaxMRECManager {
    public final static String TAG = "AppAdsMaxMRECManager";
    /**
     * Set by loadAd and null before the first call, so removeBannerAd throws until then; every
     * caller catches and ignores that Throwable.
     */
    private FrameLayout mAdContainerView;
    private Activity mContext;
    private Activity mActivity;


    public AppBannerAdListener getAppBannerAdListener() {
        return appBannerAdListener;
    }

    public void setAppBannerAdListener(AppBannerAdListener appBannerAdListener) {
        this.appBannerAdListener = appBannerAdListener;
    }

    private AppBannerAdListener appBannerAdListener;

    /**
     * Only uses the given activity to create the SDK ad-native object, which is then reused by
     * every loadAd call on this manager.
     */
    public AppAdsMaxMRECManager(Activity mContext) {
        this.mContext = mContext;
        mTTAdNative = AdManager.getInstance().getAdManager().createAdNative(
                mContext);
        Log.d(TAG,"adMobAds   mAdView 实例化");
    }


    public void removeBannerAd() throws Throwable{
        mAdContainerView.removeAllViews();
    }

    public void startAutoRefresh() {

    }

    public void stopAutoRefresh() {

    }

    public interface  AppBannerAdListener {
        void  userOnClickAd(String adTypeAndPriceType, String networkName);
        void  onPaidEvent( String adTypeAndPriceType, String adUnitId, Bundle availableDataBundle, String networkName);
        void  fetchAdError(String adTypeAndPriceType, String adErrorMsg, String networkName);
        void  fetchAdSuccess(String adTypeAndPriceType, String networkName);
        void  showAdMobSuccess(String adTypeAndPriceType, String networkName);
        void  showAdMobError(String adTypeAndPriceType, String networkName);
        void closeAd(String adTypeAndPriceType, String networkName);
    }

    private TTNativeExpressAd mTTAd;

    private TTAdNative mTTAdNative;
    private long startTime = 0;
    /**
     * Every argument is kept in a field so that handler message 20 can repeat the same request.
     * Success and failure counters are reset on each call. tryAgain is cleared only when it is
     * above 2, which happens after message 19 or 21 sets it to 4. Retries started from message 20
     * arrive with tryAgain at 1 or 2 and keep that count.
     */
    public void  loadAd( FrameLayout  mAdContainerView,Activity activity, String adUnitId,int appAdWidth, int appAdHeight) throws Throwable{
        this.mAdContainerView = mAdContainerView;
        this.mActivity = activity;
        this.appViewWidth = appAdWidth;
        this.appViewHeight = appAdHeight;
        this.AD_UNIT_ID = adUnitId;
        adErrorMsg ="";
        adTypeAndPriceType = AdType.BANNER.adType;
        loadAdSuccessNum = 0;loadAdFailsNum =0;
        if(tryAgain>2){
            tryAgain = 0;
        }
        requestId = new Date().getTime();
        // Requests exactly one ad, and asks the SDK for an express view of the width and height
        // the caller passed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(appAdWidth, appAdHeight)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Builds text such as " code: N message"; message 19 later prefixes it with the ad
                // type before calling fetchAdError.
                adErrorMsg = " code: " + code + " " + message;
                try {
                    // Clears the container so that an earlier ad is not left showing after a
                    // failed load.
                    removeBannerAd();
                }catch (Throwable t){

                }
                // The 100 ms delay sends the error report through the handler rather than calling
                // the listener directly from this SDK callback.
                handler.sendEmptyMessageDelayed(19,100);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list counts as a failure, but adErrorMsg is still the empty
                // string set in loadAd, so the error text is only the ad type.
                if (ads == null || ads.size() == 0) {
                    handler.sendEmptyMessageDelayed(19,100);
                    return;
                }
                // Only one ad object is held per manager, so the previous one is destroyed before
                // the reference is replaced.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 * 1000 gives a 30-second interval in milliseconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                mTTAd.render();
                startTime = System.currentTimeMillis();
                // Fetch success is reported one second after the load, whether or not rendering
                // has finished, so render callbacks can arrive before or after fetchAdSuccess.
                handler.sendEmptyMessageDelayed(21,1000);
            }
        });
    }

    /**
     * Connects the ad's click and render callbacks to the listener. It installs the default
     * dislike handling, and adds a download listener only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
             if(appBannerAdListener!=null){
                 appBannerAdListener.userOnClickAd(adTypeAndPriceType,networkName);
             }
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs how long the render took, measured from startTime, which is set just before
                // render() in onNativeExpressAdLoad.
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
                if(appBannerAdListener!=null){
                    appBannerAdListener.showAdMobError(adTypeAndPriceType,networkName);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                if(appBannerAdListener!=null){
                    appBannerAdListener.showAdMobSuccess(adTypeAndPriceType,networkName);
                }
                try {
                    // Clearing the container before addView keeps exactly one ad view in it, even
                    // after repeated loads.
                    removeBannerAd();
                }catch (Throwable t){

                }
                mAdContainerView.addView(view);
            }
        });
        // Called with false, so the SDK's default dislike popup is used rather than DislikeDialog.
        bindDislike(ad, false);
        //交互类型为4时才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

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
        });
    }

    /**
     * With customStyle, it attaches a DislikeDialog built from the ad's filter words. Otherwise it
     * registers the SDK's default dislike callback. In both cases a chosen dislike item removes
     * the ad view from the container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no filter words, no dislike handling is attached at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    try {
                        removeBannerAd();
                    }catch (Throwable t){

                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            // Returning here stops the default callback from also being registered over the custom
            // dialog.
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {

                try {
                    removeBannerAd();
                }catch (Throwable t){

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

    int loadAdSuccessNum = 0;
    int loadAdFailsNum = 0;
    long requestId = new Date().getTime();
    private String adTypeAndPriceType ="";
    private String adErrorMsg ="";
    String networkName ="";
    private String  AD_UNIT_ID = "";
    private int appViewWidth = 0;
    private int appViewHeight = 0;
    /**
     * It is 0 on a fresh request, 1 to 3 while message 20 counts retries, and 4 once a final
     * result has been reported.
     */
    int tryAgain = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * construction must happen on a thread that has a looper, such as the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 19:
                    Log.d(TAG,"adMobAds 第三次拉取失败结果");
                    if(appBannerAdListener!=null){
                        appBannerAdListener.fetchAdError(adTypeAndPriceType,adTypeAndPriceType+adErrorMsg,networkName);
                    }
                    // Setting 4, which is above 2, makes the next loadAd start again with a count
                    // of 0.
                    tryAgain =  4;
                    break;
                case 20:
                    try {
                        ((Integer) msg.obj).intValue();
                    }catch (Throwable t){

                    }

                    // Trace: the first message 20 makes it 1 and reloads, the second makes it 2
                    // and reloads, and the third makes it 3 and reports failure through message
                    // 19.
                    tryAgain = tryAgain+1;
                    if(tryAgain == 1){
                        try {
                            loadAd(mAdContainerView,mActivity, AD_UNIT_ID, appViewWidth, appViewHeight);
                        }catch (Throwable throwable){
                            // If loadAd throws, for example because the SDK call fails, the retry
                            // ends in the same fetch-error report.
                            handler.sendEmptyMessageDelayed(19,100);
                        }
                    }else if(tryAgain == 2){
                        try {
                            loadAd(mAdContainerView,mActivity, AD_UNIT_ID, appViewWidth, appViewHeight);
                        }catch (Throwable throwable){
                            handler.sendEmptyMessageDelayed(19,100);
                        }

                    }else{
                        handler.sendEmptyMessageDelayed(19,100);

                    }
                    break;
                case 21:
                    Log.d(TAG,"adMobAds ==21广告拉取成功  tryAgain "+tryAgain);
                    if(appBannerAdListener!=null) {
                        appBannerAdListener.fetchAdSuccess(adTypeAndPriceType, networkName);
                    }

                    // Marks the request as finished, so a later loadAd resets the retry count.
                    tryAgain =  4;
                    break;
                // Reports a click the same way onAdClicked does, but from a handler message.
                case 22:
                    if(appBannerAdListener!=null){
                        appBannerAdListener.userOnClickAd(adTypeAndPriceType,networkName);
                    }
                    break;
            }
        }
    };

}
