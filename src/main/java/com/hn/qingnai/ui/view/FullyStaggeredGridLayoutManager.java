package com.hn.qingnai.ui.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 放在 NestedScrollView 里的瀑布流：高度为 wrap_content 时测量并摆放全部条目，
 * 滚动交给外层的 NestedScrollView
 */
public class FullyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FullyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // 始终自动测量（与间隙策略无关）：wrap_content 时 RecyclerView 按全部条目的高度测量自身
        return true;
    }
}
