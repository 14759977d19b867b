/* Plain stand-in for Umeng share's WeChat callback activity (com.umeng.socialize), a share service that is not
   rebuilt: it hands the intent WeChat sent (share, login or mini-program results) to the WeChat SDK and closes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWeChatIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWeChatIntent(intent);
    }

    /**
     * Lets the WeChat SDK read the intent; it calls onReq/onResp, which close the activity.
     * An intent that did not come from WeChat closes it at once.
     */
    private void handleWeChatIntent(Intent intent) {
        boolean handled = false;
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null, false);
            handled = api.handleIntent(intent, this);
        } catch (Throwable ignored) {
            // not a WeChat intent, or the SDK refused it
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
