package com.hn.qingnai.other;

import com.hjq.toast.config.IToastInterceptor;

import timber.log.Timber;

/**
 *    desc   : 吐司拦截器：把每条吐司的内容和调用位置打印到日志，不拦截显示
 */
public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        Timber.tag("ToastUtils").i("%s (at %s)", text, findCaller());
        return false;
    }

    /**
     * 从调用栈中找到 ToastUtils 之外的第一个调用位置
     */
    private static String findCaller() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        for (StackTraceElement element : elements) {
            String className = element.getClassName();
            if (className.startsWith("com.hjq.toast.")
                    || className.equals(ToastLogInterceptor.class.getName())
                    || className.startsWith("com.hn.qingnai.action.ToastAction")) {
                continue;
            }
            return element.getFileName() + ":" + element.getLineNumber();
        }
        return "unknown";
    }
}
