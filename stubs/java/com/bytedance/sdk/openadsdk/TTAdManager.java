/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: the manager returned by
   TTAdSdk.getAdManager(), which creates ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
