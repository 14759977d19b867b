/*
 * Holds one page of GoodsInfoItem records plus the total, page size, current page and last page
 * counters. The counter getters apply optInteger, giving 0 for any missing value, and the explicit
 * no-argument constructor leaves every field null until setters fill it.
 */
package com.hn.qingnai.engtiy;

import java.util.List;

public class GoodsListData extends BaseBean {

    /**
     * 总的数据个数（Total Coun）
     */
    private Integer total;
    /**
     * 每页显示的条目数（Coutn Per Page）
     */
    private Integer per_page;
    /**
     * 当前页数（Current Page）
     */
    private Integer current_page;
    /**
     * 总页数（Total Pages）
     */
    private Integer last_page;
    /**
     * 当前页数数据对象
     */
    private List<GoodsInfoItem> data;

    public GoodsListData() {
    }

    public Integer getTotal() {
        return optInteger(total);
    }

    public Integer getPer_page() {
        return optInteger(per_page);
    }

    public Integer getCurrent_page() {
        return optInteger(current_page);
    }

    public Integer getLast_page() {
        return optInteger(last_page);
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setPer_page(Integer per_page) {
        this.per_page = per_page;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public void setLast_page(Integer last_page) {
        this.last_page = last_page;
    }

    /**
     * Not defaulted, so this returns null until setData is called; isListEmpty handles both null
     * and an empty list.
     */
    public List<GoodsInfoItem> getData() {
        return data;
    }

    public void setData(List<GoodsInfoItem> data) {
        this.data = data;
    }

}
