/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: mediation details of a feed ad
   (whether it is an express/template ad). */
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager {

    boolean isExpress();
}
