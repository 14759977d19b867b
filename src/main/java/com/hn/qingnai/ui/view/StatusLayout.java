package com.hn.qingnai.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hn.qingnai.R;

/**
 *    desc   : 状态布局：加载中 / 加载失败（点击重试） / 隐藏。
 *             状态界面盖在本布局的其他子 View 之上
 */
public final class StatusLayout extends FrameLayout {

    /** 状态界面，第一次显示时才创建 */
    private View mMainLayout;
    private ProgressBar mProgressView;
    private TextView mHintView;

    /** 重试监听，只在失败状态下响应点击 */
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        show();
        mListener = null;
        mProgressView.setVisibility(VISIBLE);
        mHintView.setText(R.string.base_status_loading);
    }

    /**
     * 显示加载失败，点击后回调重试监听
     */
    public void showError(OnRetryListener listener) {
        show();
        mListener = listener;
        mProgressView.setVisibility(GONE);
        mHintView.setText(R.string.base_status_error_hint);
    }

    /**
     * 隐藏状态界面
     */
    public void hide() {
        mListener = null;
        if (mMainLayout != null) {
            mMainLayout.setVisibility(GONE);
        }
    }

    /**
     * 状态界面是否在显示中
     */
    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    private void show() {
        if (mMainLayout == null) {
            mMainLayout = LayoutInflater.from(getContext()).inflate(R.layout.base_status_layout, this, false);
            mProgressView = mMainLayout.findViewById(R.id.base_status_progress);
            mHintView = mMainLayout.findViewById(R.id.base_status_hint);
            mMainLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onRetry(StatusLayout.this);
                }
            });
            addView(mMainLayout);
        }
        // 始终放在最上层
        mMainLayout.bringToFront();
        mMainLayout.setVisibility(VISIBLE);
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {

        /**
         * 点击了失败界面
         */
        void onRetry(StatusLayout layout);
    }
}
