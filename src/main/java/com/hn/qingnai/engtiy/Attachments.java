/*
 * Describes one attached file linked to a content id, with type, sort order, timestamps and a file
 * URL. Getters default missing numbers to 0 and strings to "" through BaseBean.
 */
package com.hn.qingnai.engtiy;

import com.hn.qingnai.constant.Constants;

public class Attachments extends BaseBean{
    private Integer id;
    private Integer content_id;
    private String file_url;
    private Integer type;
    private String create_time;
    private String update_time;
    private Integer sort;

    public Integer getId() {
        return optInteger(id);
    }

    public Integer getContent_id() {
        return optInteger(content_id);
    }

    /**
     * Any non-null value not starting with "http" (which also covers "https") gets
     * Constants.SP_CDN prefixed and written back to the field, so "/a.png" becomes SP_CDN +
     * "/a.png" and later reads return that; an empty string is prefixed too, since only null is
     * skipped.
     */
    public String getFile_url() {
        if (file_url != null && !file_url.startsWith("http")) {
            file_url = Constants.SP_CDN + file_url;
        }
        return optString(file_url);
    }

    public Integer getType() {
        return optInteger(type);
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setContent_id(Integer content_id) {
        this.content_id = content_id;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setType(Integer type) {
        this.type = type;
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
}
