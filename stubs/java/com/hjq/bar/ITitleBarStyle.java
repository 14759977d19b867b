/* Stand-in for com.hjq.bar (TitleBar library, no Maven Central release): look of a TitleBar. Every value has a light
   default (white bar, dark text, back arrow, thin bottom line); a style overrides what it wants to change. */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public interface ITitleBarStyle {

    default Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    /** Height of the bar without padding; the platform action bar size when the theme has one */
    default int getTitleBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            int size = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            if (size > 0) {
                return size;
            }
        }
        return dp(context, 56);
    }

    /** Icon of the left view when the layout gives none */
    default Drawable getBackButtonDrawable(Context context) {
        return new BackArrowDrawable(dp(context, 24), dp(context, 2), 0xFF333333);
    }

    default int getTitleColor(Context context) {
        return 0xFF333333;
    }

    default int getLeftTitleColor(Context context) {
        return 0xFF666666;
    }

    default int getRightTitleColor(Context context) {
        return 0xFF666666;
    }

    /** Text sizes in pixels */
    default float getTitleSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, context.getResources().getDisplayMetrics());
    }

    default float getLeftTitleSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    default float getRightTitleSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    /** Horizontal padding of the left and right views */
    default int getChildHorizontalPadding(Context context) {
        return dp(context, 12);
    }

    default boolean isLineVisible(Context context) {
        return true;
    }

    default Drawable getLineDrawable(Context context) {
        return new ColorDrawable(0xFFECECEC);
    }

    default int getLineSize(Context context) {
        return Math.max(1, dp(context, 0.5f));
    }

    static int dp(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
