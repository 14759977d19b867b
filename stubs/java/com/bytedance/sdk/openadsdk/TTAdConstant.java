/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: constants (ad interaction types,
   scenes in which a full-screen ad is shown). */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    /** The ad opens a web page. */
    int INTERACTION_TYPE_BROWSER = 2;

    /** The ad downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
