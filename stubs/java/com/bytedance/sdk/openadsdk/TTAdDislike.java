/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: the "not interested" feedback of
   an ad and its callback. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
