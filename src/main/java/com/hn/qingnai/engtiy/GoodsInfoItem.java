package com.hn.qingnai.engtiy;

import java.util.List;

/**
 * 商品（goods_list 的一条），价格单位为分
 */
public class GoodsInfoItem extends BaseBean {

    private Integer id;
    private String name;
    private String cover;
    private Integer price;
    private Integer origin_price;
    private Integer sell_num;
    private Integer inventory;
    private List<Attachments> attachments;

    public int getId() {
        return optInteger(id);
    }

    public String getName() {
        return optString(name);
    }

    public String getCover() {
        return optString(cover);
    }

    public int getPrice() {
        return optInteger(price);
    }

    public int getOrigin_price() {
        return optInteger(origin_price);
    }

    public Integer getSell_num() {
        return optInteger(sell_num);
    }

    public Integer getInventory() {
        return optInteger(inventory);
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }
}
