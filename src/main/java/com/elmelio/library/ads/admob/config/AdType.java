package com.elmelio.library.ads.admob.config;

/**
 * 广告类型
 */
public enum AdType {

    OPEN("open"),//开屏
    BANNER("banner"),//横幅
    INTERSTITIAL("interstitial"),//插屏
    REWARDED("rewarded"),//激励
    NATIVE("native");//原生

    /**
     * 广告类型名，用于日志与回调
     */
    public final String adType;

    AdType(String adType) {
        this.adType = adType;
    }
}
