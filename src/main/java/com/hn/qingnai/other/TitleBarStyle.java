package com.hn.qingnai.other;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hjq.bar.ITitleBarStyle;
import com.hn.qingnai.R;

/**
 *    desc   : 标题栏全局样式：白色背景、黑色标题、无底部分割线
 */
public class TitleBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public int getTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public boolean isLineVisible(Context context) {
        return false;
    }
}
