package com.hn.qingnai.ui.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 切换页面时跳过滑动动画的 ViewPager：setCurrentItem(int) 直接跳到目标页
 */
public class ViewPagerSkip extends ViewPager {

    public ViewPagerSkip(Context context) {
        super(context);
    }

    public ViewPagerSkip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
