/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: how an ad request is meant
   (LOAD = the ad is requested to be shown soon). */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
