package com.hn.qingnai.action;

import com.hn.qingnai.ui.view.StatusLayout;

/**
 *    desc   : 状态布局意图（加载中 / 加载完成 / 加载失败）
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    /**
     * 显示加载完成（隐藏状态界面）
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    /**
     * 显示加载失败，点击后重试
     */
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showError(listener);
        }
    }
}
