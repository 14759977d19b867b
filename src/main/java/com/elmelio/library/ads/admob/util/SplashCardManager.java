package com.elmelio.library.ads.admob.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * 开屏卡片（单例）
 * 部分开屏广告关闭后会留下一张卡片：卡片准备好时盖在页面内容上展示（回调 onStart），
 * 卡片关闭时移除并回调 onClose。没有卡片的广告不会触发任何回调。
 */
public class SplashCardManager {

    private static volatile SplashCardManager sInstance;

    public static SplashCardManager getInstance() {
        if (sInstance == null) {
            synchronized (SplashCardManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashCardManager();
                }
            }
        }
        return sInstance;
    }

    private SplashCardManager() {
    }

    public interface Callback {
        void onStart();//卡片开始展示

        void onClose();//卡片关闭
    }

    private WeakReference<Activity> mActivityRef;
    private View mSplashView;
    private Callback mCallback;
    private FrameLayout mCardContainer;

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
        removeCard();
        mActivityRef = new WeakReference<>(activity);
        mSplashView = splashView;
        mCallback = callback;
        if (splashAd == null) {
            return;
        }
        splashAd.setSplashCardListener(new CSJSplashAd.SplashCardListener() {
            @Override
            public void onSplashCardReadyToShow(CSJSplashAd ad) {
                showCard(ad);
            }

            @Override
            public void onSplashClickEyeClick() {
            }

            @Override
            public void onSplashCardClose() {
                closeCard();
            }
        });
    }

    private void showCard(CSJSplashAd ad) {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            closeCard();
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            closeCard();
            return;
        }
        //卡片取代开屏视图
        if (mSplashView != null) {
            mSplashView.setVisibility(View.GONE);
        }
        removeCard();
        mCardContainer = new FrameLayout(activity);
        ((ViewGroup) content).addView(mCardContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCallback != null) {
            mCallback.onStart();
        }
        ad.showSplashCardView(mCardContainer, activity);
    }

    private void closeCard() {
        removeCard();
        Callback callback = mCallback;
        mCallback = null;
        mSplashView = null;
        mActivityRef = null;
        if (callback != null) {
            callback.onClose();
        }
    }

    private void removeCard() {
        if (mCardContainer != null) {
            ViewParent parent = mCardContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mCardContainer);
            }
            mCardContainer = null;
        }
    }
}
