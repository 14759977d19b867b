/*
 * Holds one category entry with an id, name, pid and cover. Its getters pass each field through
 * the inherited optInteger or optString helper.
 */
package com.hn.qingnai.engtiy;

/**
 * 分类信息
 */
public class ClassListItem extends BaseBean{

    /**
     * 分类id
     */
    private Integer id;
    /**
     * 名称
     */
    private String name;
    /**
     * pid
     */
    private Integer pid;
    /**
     * 封面
     */
    private String cover;

    public Integer getId() {
        return optInteger(id);
    }

    public String getName() {
        return optString(name);
    }

    public Integer getPid() {
        return optInteger(pid);
    }

    public String getCover() {
        return optString(cover);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String toString() {
        // Reads the fields directly instead of calling the getters, so an unset field prints raw,
        // without optString or optInteger. For example, a name that was never set shows as
        // name='null'.
        return "ClassListItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pid=" + pid +
                ", cover='" + cover + '\'' +
                '}';
    }
}
