/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: a rewarded video ad. Showing a
   blank ad plays nothing: it reports show, completion, the reward and close in turn on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public interface TTRewardVideoAd {

    /** Keys of the reward Bundle given to RewardAdInteractionListener.onRewardArrived. */
    String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";

    /** 0 = ordinary rewarded video. */
    int getRewardVideoAdType();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener);

    void setRewardPlayAgainController(RewardAdPlayAgainController controller);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** Decides whether the user may watch one more ad after this one ("play again"). */
    interface RewardAdPlayAgainController {

        void getPlayAgainCondition(int nextPlayAgainCount, Callback callback);

        interface Callback {

            void onConditionReturn(Bundle bundle);
        }
    }
}
