package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * 微信支付结果事件：errCode 0 成功，-1 失败，-2 取消
 */
public class WXPayEvent implements LiveEvent {

    private final int errCode;
    private final String errStr;

    public WXPayEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrStr() {
        return errStr;
    }
}
