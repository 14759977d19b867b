package com.hn.qingnai.app;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;
import com.hn.qingnai.action.ToastAction;

import okhttp3.Call;

/**
 *    desc   : Fragment 业务基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction, OnHttpListener<Object> {

    /** 防止快速点击的点击间隔 */
    private static final int MIN_CLICK_DELAY_TIME = 700;

    private long lastClickTime;

    /**
     * 是否快速点击（距上一次点击不到 700 毫秒）
     */
    public boolean isFastClick() {
        boolean flag = true;

        long currentClickTime = System.currentTimeMillis();

        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }

        lastClickTime = currentClickTime;

        return !flag;
    }

    /* 请求回调交给宿主 Activity（加载对话框、提示） */

    @Override
    public void onStart(Call call) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.onStart(call);
        }
    }

    @Override
    public void onSucceed(Object result) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.onEnd(call);
        }
    }
}
