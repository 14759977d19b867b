package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.manager.KeyValueManager;

/**
 * 订单消息推送到企业微信群机器人（webhook 地址来自配置 app_goods_order_robot，是完整的 URL）
 */
public final class AppGoodsOrderWebHookDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return KeyValueManager.getInstance().getAppConfig(Constants.SP_APP_GOODS_ORDER_ROBOT_URL);
    }

    public final class Bean {

    }
}
