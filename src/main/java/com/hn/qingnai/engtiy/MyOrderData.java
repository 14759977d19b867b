package com.hn.qingnai.engtiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的订单记录
 */
public class MyOrderData extends BaseBean {

    private List<ShopOrder> orderList = new ArrayList<>();

    public List<ShopOrder> getOrderList() {
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        return orderList;
    }
}
