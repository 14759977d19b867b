/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: entry point. init() keeps the
   configuration, start() reports success on the main thread once init() has run. No network. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /** Error code reported by start() when init() was not called first. */
    private static final int ERROR_NOT_INIT = 4000;

    private static volatile TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public interface Callback {

        void success();

        void fail(int code, String msg);
    }

    /**
     * Keeps the configuration. Returns false when the context or the configuration is missing.
     */
    public static boolean init(Context context, TTAdConfig config) {
        if (context == null || config == null) {
            return false;
        }
        BlankAdService.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        sConfig = config;
        return true;
    }

    /**
     * Starts the service; the result arrives on the main thread.
     */
    public static void start(final Callback callback) {
        if (callback == null) {
            return;
        }
        final boolean initialised = sConfig != null;
        BlankAdService.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    callback.success();
                } else {
                    callback.fail(ERROR_NOT_INIT, "TTAdSdk.init was not called before start");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return BlankAdService.getAdManager();
    }
}
