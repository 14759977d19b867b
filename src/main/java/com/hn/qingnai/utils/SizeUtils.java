package com.hn.qingnai.utils;

import android.content.Context;

/**
 *    desc   : 尺寸换算工具
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * dp 转 px
     */
    public static int dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
