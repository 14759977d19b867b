package com.hn.qingnai.other;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.hn.qingnai.R;
import com.scwang.smart.refresh.footer.BallPulseFooter;

/**
 *    desc   : 上拉加载更多的小球动画尾部，使用 App 主题色
 */
public final class SmartBallPulseFooter extends BallPulseFooter {

    public SmartBallPulseFooter(Context context) {
        super(context);
        setAnimatingColor(ContextCompat.getColor(context, R.color.common_accent_color));
    }
}
