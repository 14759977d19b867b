/*
 * Data bean for one list entry. It holds author and reply details, a price, title and content
 * fields, timing strings, attachment and label lists and an optional TTFeedAd, plus listSize,
 * position and selection state. Most string getters pass their field through the inherited
 * optString. The id, cate_id, sort, views, listSize and position getters go through optInteger.
 * flag, end_time, labels, nativeAd, price and isSelect are returned exactly as stored.
 * getAttachments is the only getter that writes state: it creates and keeps an empty list on first
 * read.
 */
package com.hn.qingnai.engtiy;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

public class MyDataInfo extends BaseBean {
    private String author_id; //作者 id
    private String author_avatar; //作者头像
    private String author_nickname; //作者昵称
    private String reply_name; //回复人
    private String reply_avatar;
    private String reply_message;
    /**
     * Primitive double, so it reads 0.0 until setPrice is called, and it gets no fallback.
     */
    private double price; //价格
    /**
     * Held as the SDK object it was set with; no getter alters or replaces it, so it stays null
     * for entries built without one.
     */
    private TTFeedAd nativeAd;
    private String star; // 星级
    private String weight; // 重量
    /**
     * listSize and position are primitive ints that start at 0 and change only through their
     * setters.
     */
    private int listSize;
    private int position;
    private String button_name;
    private boolean isSelect;
    private String flag; //标识
    private Integer id;
    private Integer cate_id; // 分类 id
    private String title; // 标题
    private String subtitle; // 副标题
    private String cover; // 封面
    private String url; // 链接
    private String content;
    private String desc;
    private String create_time;
    private String update_time;
    private Integer sort;
    private Integer views;
    private String start_time; //开始时间
    private String end_time; // 结束时间
    /**
     * Null until it is set or until getAttachments first runs; setAttachments can put null back,
     * and the next getAttachments call then replaces it with a fresh empty list.
     */
    private List<Attachments> attachments;
    private List<Labels> labels;


    public String getAuthor_id() {
        return optString(author_id);
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_avatar() {
        return optString(author_avatar);
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getAuthor_nickname() {
        return optString(author_nickname);
    }

    public void setAuthor_nickname(String author_nickname) {
        this.author_nickname = author_nickname;
    }

    public String getReply_name() {
        return optString(reply_name);
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getReply_avatar() {
        return optString(reply_avatar);
    }

    public void setReply_avatar(String reply_avatar) {
        this.reply_avatar = reply_avatar;
    }

    public String getReply_message() {
        return optString(reply_message);
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message;
    }

    public TTFeedAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(TTFeedAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStar() {
        // star is stored and returned as text, and the fallback handed to optString is the string
        // "5.0" rather than a number, so callers must parse it if they need arithmetic.
        return optString(star, "5.0");
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getWeight() {
        // Same pattern as getStar, with the string "3988" as the fallback argument.
        return optString(weight, "3988");
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getListSize() {
        // Routes the primitive int through optInteger like the boxed getters; an unset listSize is
        // already 0 by Java default.
        return optInteger(listSize);
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getPosition() {
        return optInteger(position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getButton_name() {
        return optString(button_name);
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public boolean isSelect() {
        // Defaults to false and changes only through setSelect.
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFlag() {
        // Returned as stored without optString, so it is null until setFlag is called.
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getId() {
        return optInteger(id);
    }

    public Integer getCate_id() {
        return optInteger(cate_id);
    }

    public String getTitle() {
        return optString(title);
    }

    public String getSubtitle() {
        return optString(subtitle);
    }

    public String getCover() {
        return optString(cover);
    }

    public String getUrl() {
        return optString(url);
    }

    public String getContent() {
        return optString(content);
    }

    public String getDesc() {
        return optString(desc);
    }

    public String getCreate_time() {
        return optString(create_time);
    }

    public String getUpdate_time() {
        return optString(update_time);
    }

    public Integer getSort() {
        return optInteger(sort);
    }

    public Integer getViews() {
        return optInteger(views);
    }

    public String getStart_time() {
        return optString(start_time);
    }

    public String getEnd_time() {
        // Unlike getStart_time, this returns the raw field, so a missing end time reaches callers
        // as null.
        return end_time;
    }

    public List<Attachments> getAttachments() {
        // Stores the new list in the field, so every later call returns that same list and items
        // that callers add stay on this object.
        if (attachments == null){
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public List<Labels> getLabels() {
        // No empty list is created here, unlike in getAttachments; null comes back if setLabels
        // was never called.
        return labels;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCate_id(Integer cate_id) {
        this.cate_id = cate_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public void setLabels(List<Labels> labels) {
        this.labels = labels;
    }
}
