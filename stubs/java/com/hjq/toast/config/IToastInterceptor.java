/* Stand-in for com.hjq.toast (ToastUtils library, no Maven Central release): sees every toast before it is shown. */
package com.hjq.toast.config;

public interface IToastInterceptor {

    /**
     * @return true to swallow the toast, false to let it be shown
     */
    boolean intercept(CharSequence text);
}
