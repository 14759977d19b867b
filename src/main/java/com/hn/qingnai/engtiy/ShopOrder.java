/*
 * Bean for one shop order, bundling a GoodsInfoItem, a quantity, a specification string, an
 * AddressItem, an order date, a remark, an int status and an OrderInfo. String getters pass
 * through the inherited optString. The nested objects and ints are returned as stored, so goods,
 * address and orderInfo are null until set.
 */
package com.hn.qingnai.engtiy;

public class ShopOrder extends BaseBean {

    private String orderId;
    private GoodsInfoItem goods;
    /**
     * Primitive int, so an unset quantity reads 0.
     */
    private int num;
    private String Specification;
    private AddressItem address;
    private String orderDate;
    private String remark;
    /**
     * Each new order starts with stats 1 instead of Java's default 0; other values arrive only
     * through setStats.
     */
    private int stats = 1;

    private OrderInfo orderInfo;


    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public String getOrderDate() {
        return optString(orderDate);
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public AddressItem getAddress() {
        return address;
    }

    public void setAddress(AddressItem address) {
        this.address = address;
    }

    public String getOrderId() {
        return optString(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public GoodsInfoItem getGoods() {
        return goods;
    }

    public void setGoods(GoodsInfoItem goods) {
        this.goods = goods;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSpecification() {
        return optString(Specification);
    }

    public void setSpecification(String Specification) {
        this.Specification = Specification;
    }

    public String getRemark() {
        return optString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
