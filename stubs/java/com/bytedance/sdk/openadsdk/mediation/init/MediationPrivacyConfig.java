/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: privacy settings for the
   mediation layer, overridden by the app's TTCustomController. */
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
