package com.hn.qingnai.engtiy;

/**
 * 收货地址（user_address_list 的一条）
 */
public class AddressItem extends BaseBean {

    private Integer id;
    private String name; // 收货人
    private String telephone; // 手机号
    private String address; // 地址
    private Integer defaults; // 1 默认地址，2 非默认
    private boolean select; // 本地选中标记

    public int getId() {
        return optInteger(id);
    }

    public String getName() {
        return optString(name);
    }

    public String getTelephone() {
        return optString(telephone);
    }

    public String getAddress() {
        return optString(address);
    }

    public int getDefaults() {
        return optInteger(defaults);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
