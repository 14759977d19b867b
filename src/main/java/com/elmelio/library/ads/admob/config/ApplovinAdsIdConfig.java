package com.elmelio.library.ads.admob.config;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * 广告位ID配置（单例）
 * 每种广告类型一组ID，按价格档位排列：下标 0 = H，1 = M，2 = L
 */
public class ApplovinAdsIdConfig {

    private static final String TAG = "ApplovinAdsIdConfig";

    private static volatile ApplovinAdsIdConfig mInstance;

    public static ApplovinAdsIdConfig getmInstance() {
        if (mInstance == null) {
            synchronized (ApplovinAdsIdConfig.class) {
                if (mInstance == null) {
                    mInstance = new ApplovinAdsIdConfig();
                }
            }
        }
        return mInstance;
    }

    private ApplovinAdsIdConfig() {
    }

    private boolean isDebug;

    //广告类型 -> 各价格档位的广告位ID
    private final Map<AdType, String[]> adIds = new EnumMap<>(AdType.class);

    /**
     * 不带广告位ID的初始化：清空已有配置
     */
    public synchronized void initAdId(boolean isDebug) {
        this.isDebug = isDebug;
        adIds.clear();
        Log.d(TAG, "initAdId isDebug " + isDebug + " 无广告位ID");
    }

    /**
     * 按位置传入各类广告位ID，每组按 H、M、L 排列。
     * MREC 与插屏激励在 AdType 中没有对应类型，也没有地方按类型查询，因此不保存。
     *
     * @param openAdIds         开屏
     * @param interstitialAdIds 插屏
     * @param bannerAdIds       横幅
     * @param mrecAdIds         中等矩形
     * @param rewardedAdIds     激励
     * @param inRewardedAdIds   插屏激励
     */
    public synchronized void initAdId(boolean isDebug, String[] openAdIds, String[] interstitialAdIds, String[] bannerAdIds,
                                      String[] mrecAdIds, String[] rewardedAdIds, String[] inRewardedAdIds) {
        initAdId(isDebug);
        putIds(AdType.OPEN, openAdIds);
        putIds(AdType.INTERSTITIAL, interstitialAdIds);
        putIds(AdType.BANNER, bannerAdIds);
        putIds(AdType.REWARDED, rewardedAdIds);
    }

    /**
     * 根据广告类型和价格档位获取广告位ID，没有配置时返回 ""
     */
    public synchronized String getAdIdInfo(AdType adType, PriceType priceType) {
        if (adType == null || priceType == null) {
            return "";
        }
        String[] ids = adIds.get(adType);
        int index = priceType.ordinal();
        if (ids == null || index >= ids.length || ids[index] == null) {
            Log.d(TAG, "getAdIdInfo 未配置 adType " + adType + " PriceType " + priceType.priceType + " isDebug " + isDebug);
            return "";
        }
        return ids[index];
    }

    private void putIds(AdType adType, String[] ids) {
        adIds.put(adType, ids == null ? new String[0] : ids.clone());
    }
}
