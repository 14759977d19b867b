/* Stand-in for XUI (no Maven Central release): the image-banner item (image URL + title). */
package com.xuexiang.xui.widget.banner.widget.banner;

public class BannerItem {

    public String imgUrl;
    public String title;

    public BannerItem() {
    }
}
