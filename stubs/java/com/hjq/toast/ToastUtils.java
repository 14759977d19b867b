/* Stand-in for com.hjq.toast (ToastUtils library, no Maven Central release): shows short android.widget.Toasts from
   any thread, with an optional custom view style and an interceptor. */
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastInterceptor;
import com.hjq.toast.config.IToastStyle;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastStyle<?> sStyle;
    private static IToastInterceptor sInterceptor;
    private static boolean sDebugMode;
    /** The toast on screen; replaced (cancelled) by the next one */
    private static Toast sToast;

    private ToastUtils() {}

    public static void init(Application application) {
        init(application, null);
    }

    public static void init(Application application, IToastStyle<?> style) {
        sApplication = application;
        sStyle = style;
    }

    /**
     * In debug mode a call before init() throws instead of being dropped with a log line.
     */
    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void setInterceptor(IToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /**
     * Shows a string resource; an id that is not a string is shown as the number.
     */
    public static void show(int id) {
        if (sApplication == null) {
            notInitialized();
            return;
        }
        CharSequence text;
        try {
            text = sApplication.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    /**
     * Shows a short toast; null or empty text is ignored.
     */
    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sApplication == null) {
            notInitialized();
            return;
        }
        if (sInterceptor != null && sInterceptor.intercept(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            HANDLER.post(() -> showNow(text));
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNow(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = null;
        if (sStyle != null) {
            View view = sStyle.createView(sApplication);
            TextView message = view instanceof TextView ? (TextView) view
                    : (TextView) view.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(text);
                toast = new Toast(sApplication);
                toast.setView(view);
                toast.setDuration(duration);
                toast.setGravity(sStyle.getGravity(), sStyle.getXOffset(), sStyle.getYOffset());
                toast.setMargin(sStyle.getHorizontalMargin(), sStyle.getVerticalMargin());
            }
        }
        if (toast == null) {
            toast = Toast.makeText(sApplication, text, duration);
        }
        sToast = toast;
        toast.show();
    }

    private static void notInitialized() {
        if (sDebugMode) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        Log.w("ToastUtils", "ToastUtils.init(Application) has not been called; toast dropped");
    }
}
