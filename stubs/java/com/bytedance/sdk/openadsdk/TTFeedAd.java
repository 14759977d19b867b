/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: a feed (native) ad. Blank feed
   ads are express ads: render() reports the view to the MediationExpressRenderListener. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public interface TTFeedAd {

    View getAdView();

    MediationNativeManager getMediationManager();

    void render();

    void setExpressRenderListener(MediationExpressRenderListener listener);
}
