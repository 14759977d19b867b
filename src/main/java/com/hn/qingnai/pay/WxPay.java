/*
 * Turns a server-issued order into a WeChat Pay request and hands it to the app's shared WeChat
 * API object on a new background thread.
 */
package com.hn.qingnai.pay;

import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.OrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPay {

    public static void toWXPay(OrderInfo orderInfo) {
        Runnable payRunnable = new Runnable() {  //  这里注意要放在子线程
            @Override
            public void run() {
                PayReq request = new PayReq(); //调用微信支付sdk支付方法
                // Each field is copied unchanged from the order, so the values and the signature
                // stay as the server produced them.
                request.appId = orderInfo.getAppId() ;
                request.partnerId = orderInfo.getMchid() ;
                request.prepayId= orderInfo.getPrepay_id() ;
                request.timeStamp= orderInfo.getTimeStamp();
                request.packageValue = orderInfo.getPackageValue();
                request.nonceStr= orderInfo.getNonceStr() ;
                request.sign= orderInfo.getPaySign() ;
                QingnaiApp.getApplication().iwxapi.sendReq(request);

            }
        };

        // Each call starts a fresh thread and returns at once without waiting for the request to
        // be sent.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
