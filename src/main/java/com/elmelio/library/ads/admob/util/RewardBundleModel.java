package com.elmelio.library.ads.admob.util;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频奖励信息：读取 onRewardArrived 回调中的 Bundle
 */
public class RewardBundleModel {

    private final String rewardName;
    private final int rewardAmount;
    private final float rewardPropose;

    public RewardBundleModel(Bundle rewardBundle) {
        if (rewardBundle == null) {
            rewardName = "";
            rewardAmount = 0;
            rewardPropose = 0f;
            return;
        }
        rewardName = rewardBundle.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME, "");
        rewardAmount = rewardBundle.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT, 0);
        rewardPropose = rewardBundle.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE, 0f);
    }

    /**
     * 奖励名称
     */
    public String getRewardName() {
        return rewardName;
    }

    /**
     * 奖励数量
     */
    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * 建议奖励百分比
     */
    public float getRewardPropose() {
        return rewardPropose;
    }
}
