package com.hn.qingnai.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 竖直列表，默认不自己上下滚动（放在 NestedScrollView 里，由外层滚动）
 */
public class NoScrollLayoutManager extends LinearLayoutManager {

    private boolean mScrollEnabled = false;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    /** 打开或关闭列表自身的竖直滚动 */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
