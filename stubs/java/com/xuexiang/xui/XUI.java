/* Stand-in for XUI (no Maven Central release): XUI.init/debug/getContext as the app calls them. */
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class XUI {

    private static final String TAG = "XUI";

    private static Application sContext;
    private static boolean sDebug;

    private XUI() {
    }

    /** Keeps the application context for the widgets and adapters that need one later. */
    public static void init(Application context) {
        sContext = context;
    }

    /** Turns the widgets' debug logging on or off. */
    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(Application) has not been called");
        }
        return sContext;
    }

    /** Debug log used by the widgets; silent unless debug(true). */
    public static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
