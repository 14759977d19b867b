package com.hn.qingnai.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;

/**
 * 圆角图片轮播：XUI 的 SimpleImageBanner，整体按圆角矩形裁剪
 */
public class RadiusImageBanner extends SimpleImageBanner {

    /** 圆角半径 (dp) */
    private static final float RADIUS_DP = 8;

    public RadiusImageBanner(Context context) {
        this(context, null);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
