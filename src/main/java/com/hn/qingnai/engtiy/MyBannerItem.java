/*
 * Banner entry built on the library's BannerItem, created either empty or with an image URL and a
 * title.
 */
package com.hn.qingnai.engtiy;

import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

public class MyBannerItem extends BannerItem {

    public MyBannerItem(){};

    public MyBannerItem(String imgUrl, String title) {
        this.imgUrl = imgUrl;
        this.title = title;
    }
}
