/*
 * Shows MyDataInfo entries as grid cells that are either regular articles or feed ads. A regular
 * cell shows a Glide-loaded cover, subtitle, title and flag, while an ad cell places its TTFeedAd
 * view into the nav container. The adapter is its own item click listener, so clicks reach
 * onItemClick. That method records the selected index directly, or, when an OnArticleListener is
 * set, drops clicks that isFastClick reports and lets the listener decide. Binding an ad entry
 * calls showNativeAd, which swaps the ad view into the cell's container.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ValueUtils;

public class ArticleListDataAdapter4 extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {
    private OnArticleListener mListener;

    private int mSelectedPosition = 0;
    public ArticleListDataAdapter4(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }
    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        // There is one column per item present when the manager is built, so every item shares a
        // single row.
        return  new GridLayoutManager(context,getCount(),RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置选中监听
     */
    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position){
        // With no listener, the clicked position is selected and the list is rebound at once; the
        // fast-click check below is skipped on this path.
        if (mListener == null) {
            // 如果没有设置监听，就直接设置选中

            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        if (isFastClick()) return ;
        // Only a true result moves the selection, and no rebind is requested here.
        if (mListener.setOnArticleListener(position)) {
            // 如果当前监听自己处理了选中逻辑，就更新当前的选中位置
            mSelectedPosition = position;
        }
    }

    public interface OnArticleListener {

        /**
         * 拦截子项的点击
         *
         * @param position          当前位置
         * @return                  是否拦截子项的点击事件
         */
        boolean setOnArticleListener(int position);
    }
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView tv_flag;
        private FrameLayout nav;
        private final LinearLayout ll_title;
        ViewHolder() {
            super(R.layout.layout_home_article_list_item4);
            mIconView = findViewById(R.id.item_iv);
            mTitleView =findViewById(R.id.item_name);
            item_title =findViewById(R.id.item_title);
            tv_flag =findViewById(R.id.tv_flag);
            nav =findViewById(R.id.nav);
            ll_title =findViewById(R.id.ll_title);
        }
        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            TTFeedAd nativeAd = item.getNativeAd();
            // Both branches set the visibility of every toggled view because holders are recycled;
            // a holder last used for an ad would otherwise keep its text and image hidden.
            if (ValueUtils.isNotEmpty(nativeAd)) {
                nav.setVisibility(View.VISIBLE);
                ll_title.setVisibility(View.GONE);
                mTitleView.setVisibility(View.GONE);
                mIconView.setVisibility(View.GONE);
                // Any failure while attaching the ad view is swallowed so binding finishes; the
                // cell then keeps the nav container visible with whatever content it has at that
                // point.
                try {
                    showNativeAd(nav,0,nativeAd);
                } catch (Throwable ignored) {
                }
            } else {
                nav.setVisibility(View.GONE);
                ll_title.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.VISIBLE);
                mTitleView.setText(item.getSubtitle());
                item_title.setText(item.getTitle());
                tv_flag.setText(item.getFlag());
                GlideApp.with(getContext())
                        .load(item.getCover())
                        .into(mIconView);
            }
        }
    }

    public  void showNativeAd(FrameLayout nav, int ad_location, TTFeedAd nativeAd) throws Throwable {
        View adView = nativeAd.getAdView();
        // A null ad view leaves the container untouched, so children from an earlier bind stay in
        // place.
        if (adView != null) {
            nav.removeAllViews();
            // The ad view is attached only when it has no parent; if another container still holds
            // it, this one is left empty after the clear above.
            if (adView.getParent() == null) {
                nav.addView(adView);
            }
        }
    }
}
