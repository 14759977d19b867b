/* Stand-in for com.hjq.toast (ToastUtils library, no Maven Central release): look of the toasts ToastUtils shows. */
package com.hjq.toast.config;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public interface IToastStyle<V extends View> {

    /**
     * Creates the toast's view. It must contain a TextView with the id android.R.id.message, or be that TextView;
     * the text of each toast is set on it.
     */
    V createView(Context context);

    default int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    default int getXOffset() {
        return 0;
    }

    /** Offset from the gravity edge in pixels */
    default int getYOffset() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0;
    }

    default float getVerticalMargin() {
        return 0;
    }
}
