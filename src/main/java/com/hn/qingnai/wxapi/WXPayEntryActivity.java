/*
 * Receives WeChat payment results by passing each incoming intent, at creation or on re-delivery,
 * to the app-wide WeChat API object, which calls back onReq or onResp here. Payment responses are
 * logged by error code and posted as a WXPayEvent under the pay-event key.
 */
package com.hn.qingnai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.WXPayEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import timber.log.Timber;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QingnaiApp.getApplication().iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the latest delivery when this
        // existing instance is reused.
        setIntent(intent);
        QingnaiApp.getApplication().iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        return;
    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only 0 (success), -1 (failure) and -2 (cancel) are logged; any other code skips
            // logging but is still posted below.
            switch (resp.errCode) {
                case -2:
                    Timber.d("支付取消" + TAG + resp.errStr);
                    break;
                case -1:
                    Timber.d("支付失败" + TAG + resp.errStr);
                    break;
                case 0:
                    Timber.d("支付成功" + TAG + resp.errStr);
                    break;
            }
            LiveEventBus.get(Constants.SP_WX_PAY_EVENT).post(new WXPayEvent(resp.errCode, resp.errStr));
        }
        // Runs for every response type, so the activity closes after any response, not only
        // payments.
        finish();
    }
}
