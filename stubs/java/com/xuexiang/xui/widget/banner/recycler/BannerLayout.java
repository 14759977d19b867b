/* Stand-in for XUI (no Maven Central release): only the click-listener type of XUI's recycler BannerLayout.
 * The app's own banner view is com.hn.qingnai.ui.view.MyBannerLayout; it never uses this class as a view. */
package com.xuexiang.xui.widget.banner.recycler;

public final class BannerLayout {

    private BannerLayout() {
    }

    /** Click on a banner page, with the adapter position of the page. */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
