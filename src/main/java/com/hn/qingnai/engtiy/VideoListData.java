/*
 * Bean for one page of a paged MyDataInfo list, holding the total, per_page, current_page and
 * last_page counts plus the page's entries. The count getters pass through the inherited
 * optInteger.
 */
package com.hn.qingnai.engtiy;

import java.util.List;

public class VideoListData extends BaseBean {

    private Integer total; // 总长度
    private Integer per_page;
    private Integer current_page; // 当前页码
    private Integer last_page;
    private List<MyDataInfo> data;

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

    /**
     * Returned raw, so it is null until setData is called, unlike MyDataInfo.getAttachments, which
     * creates an empty list.
     */
    public List<MyDataInfo> getData() {
        return data;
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

    public void setData(List<MyDataInfo> data) {
        this.data = data;
    }
}
