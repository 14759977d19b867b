/*
 * Asks Configs.API_INDEX_POP_SHOW for the home pop-up, sending channel, name and app_version set
 * by chained setters. The response maps to the static nested Bean, which extends BaseBean and
 * holds an id, a name, a value and two time strings. Its getters pass each field through
 * BaseBean's optInteger or optString, while its setters store values unchanged.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.engtiy.BaseBean;
import com.hn.qingnai.http.Configs;

/**
 * 首页弹框
 */
public final class IndexDialogShowDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_INDEX_POP_SHOW;
    }
    private String channel;
    private String name;
    private String app_version;

    public IndexDialogShowDataApi setChannel(String channel) {
        this.channel = channel;
        return this;
    }
    public IndexDialogShowDataApi setName(String name) {
        this.name = name;
        return this;
    }
    public IndexDialogShowDataApi setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }


    /**
     * Static, unlike the other Bean classes in this package, so it can be created without an
     * IndexDialogShowDataApi instance.
     */
    public static final class Bean extends BaseBean {



        private Integer id;
        private String name;
        private String value;
        /**
         * Both times are kept as plain strings; no date parsing happens in this class.
         */
        private String create_time;
        private String update_time;

        /**
         * Reads the raw fields, not the opt getters, so a null name prints as name='null' and a
         * null id prints as id=null.
         */
        @Override
        public String toString() {
            return "Bean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    '}';
        }

        public Integer getId() {
            return optInteger(id);
        }

        public String getName() {
            return optString(name);
        }

        public String getValue() {
            return optString(value);
        }

        public String getCreate_time() {
            return optString(create_time);
        }

        public String getUpdate_time() {
            return optString(update_time);
        }


        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
