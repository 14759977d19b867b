package com.hn.qingnai.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hn.qingnai.action.TitleBarAction;

/**
 *    desc   : 带标题栏的 Fragment 业务基类
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements TitleBarAction {

    /** 标题栏对象 */
    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }
        titleBar.setOnTitleBarListener(this);
        // 宿主使用沉浸式状态栏时，给标题栏留出状态栏的高度
        A activity = getAttachActivity();
        if (activity != null && activity.isStatusBarEnabled()) {
            ImmersionBar.setTitleBar(this, titleBar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleBar = null;
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null && getView() instanceof ViewGroup) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }
}
