package com.hn.qingnai.engtiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的地址列表
 */
public class AddressInfo extends BaseBean {

    private List<AddressItem> data = new ArrayList<>();

    public List<AddressItem> getData() {
        return data;
    }

    public void setData(List<AddressItem> data) {
        this.data = data;
    }
}
