/* Stand-in for com.hjq.umeng (the app's local Umeng module, no Maven Central release): hands pre-initialisation and
   initialisation on to the Umeng common SDK (UMConfigure) with the app key and the channel. */
package com.hjq.umeng;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public final class UmengClient {

    /** Umeng app key of this app (placeholder: the real key is not in the sources) */
    public static final String APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";

    private static boolean sInitialized;

    private UmengClient() {}

    /**
     * Before the user has agreed to the privacy policy: lets the SDK start without collecting data.
     */
    public static void preInit(Application application, boolean logEnable, String channel) {
        UMConfigure.setLogEnabled(logEnable);
        UMConfigure.preInit(application, APP_KEY, channel);
    }

    /**
     * After the user has agreed to the privacy policy: reports the consent and starts the SDK (once).
     */
    public static synchronized void init(Application application, boolean logEnable, String channel) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        UMConfigure.setLogEnabled(logEnable);
        UMConfigure.submitPolicyGrantResult(application, true);
        UMConfigure.init(application, APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
