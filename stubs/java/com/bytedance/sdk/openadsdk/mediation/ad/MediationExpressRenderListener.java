/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: render and show events of an
   express feed ad. */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {

    void onRenderFail(View view, String errMsg, int errCode);

    void onAdClick();

    void onAdShow();

    void onRenderSuccess(View view, float width, float height, boolean isExpress);
}
