package com.elmelio.library.ads.admob.util;

import android.content.Context;

/**
 * 开屏"点睛"（开屏结束后缩小为小窗）开关（单例）
 */
public class SplashClickEyeManager {

    private static volatile SplashClickEyeManager sInstance;

    //是否支持开屏点睛
    private boolean mSupportSplashClickEye;

    public static SplashClickEyeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashClickEyeManager();
                }
            }
        }
        return sInstance;
    }

    private SplashClickEyeManager() {
    }

    public void setSupportSplashClickEye(boolean isSupport) {
        mSupportSplashClickEye = isSupport;
    }
}
