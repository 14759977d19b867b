/*
 * Binds a list of MyDataInfo items into rows of three kinds: a feed ad, a fixed promotional row,
 * or an article card with cover, titles, view count and a today or yesterday label. The
 * constructor registers the adapter as its own item-click handler, so taps reach onItemClick,
 * which either selects the row directly or lets an OnArticleListener decide. mSelectedPosition is
 * the state shared by that handler and setSelectedPosition.
 */
package com.hn.qingnai.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.DateTool;
import com.hn.qingnai.utils.ValueUtils;

import java.util.Date;

public class CookArticleListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {

    private int mSelectedPosition = 0;

    private OnArticleListener mListener;

    public CookArticleListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // Span count equals the item count when this runs, so 4 items give 4 columns in a single
        // row; GridLayoutManager rejects a span count below one, so an empty list here fails.
        return  new GridLayoutManager(context, getCount(), LinearLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 设置选中的条目
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置条目选择监听
     */
    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Without a listener a tap selects the row and redraws every row at once.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        if (isFastClick()) {
            return;
        }

        // With a listener, its return value alone decides selection and no refresh is requested,
        // so a selection change shows only after something else notifies the adapter.
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnArticleListener {

        /**
         * 选择了某个条目
         *
         * @return 是否把当前点击的条目设置为选中状态
         */
        boolean setOnArticleListener(int position);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView item_see_num;
        private final TextView item_create_flg;
        private CardView cv_nav;
        private FrameLayout nav;
        private LinearLayout ll_video;

        ViewHolder() {
            super(R.layout.layout_course_list_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            item_see_num = findViewById(R.id.item_see_num);
            cv_nav = findViewById(R.id.cv_nav);
            nav = findViewById(R.id.nav);
            ll_video = findViewById(R.id.ll_video);
            item_create_flg = findViewById(R.id.item_create_flg);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            TTFeedAd ttNativeAd = item.getNativeAd();
            // An item carrying a feed ad shows the ad container and hides the article block; any
            // error while attaching the ad view is swallowed.
            if(ValueUtils.isNotEmpty(ttNativeAd)){
                nav.setVisibility(View.VISIBLE);
                cv_nav.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                try {
                    showNativeAd(nav, 0, ttNativeAd);
                } catch (Throwable throwable) {
                }
            }else{
                // Items whose title is the literal sl_ads become a fixed promotional row with
                // local text and image instead of item data.
                if (ValueUtils.isStrNotEmpty(item.getTitle()) && "sl_ads".equals(item.getTitle())) {
                    nav.setVisibility(View.GONE);
                    cv_nav.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                    mTitleView.setText("限时特惠");
                    item_title.setText("少儿日语.免费试学");
                    item_see_num.setText("");
                    item_create_flg.setText("");
                    // Drops any Glide request still bound to this recycled ImageView, so a late
                    // cover load cannot replace the local drawable set next.
                    GlideApp.with(getContext()).clear(mIconView);
                    mIconView.setImageDrawable(getResources().getDrawable(R.mipmap.sl_ads_2));
                } else {
                    nav.setVisibility(View.GONE);
                    cv_nav.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                    mTitleView.setText(item.getSubtitle());
                    item_title.setText(item.getTitle());
                    item_see_num.setText("浏览量：" + item.getViews());
                    // Cleared on every bind because holders are recycled; only the date check
                    // below may fill it.
                    item_create_flg.setText("");
                    // Only positions 0 and 1 get a publish-date check; a create_time that fails to
                    // parse is swallowed and leaves the label empty.
                    if(position <= 1){
                        try{
                            String todayStr = DateTool.transForDate() + " 00:00:00";
                            Date todayDate = DateTool.dateToWeek3(todayStr);
                            String yesTodayStr = getStartTime(1) + " 00:00:00";
                            Date yesTodayDate = DateTool.dateToWeek3(yesTodayStr);
                            Date updateDate = DateTool.dateToWeek3(item.getCreate_time());
                            String dateFlg = "";
                            // Example: a create_time at 08:30 on the current day is at or after
                            // today's midnight, giving the today label; one before today's
                            // midnight but at or after the midnight built from getStartTime(1)
                            // gives the yesterday label; anything older keeps the label empty.
                            if(updateDate.getTime() >= todayDate.getTime()){
                                dateFlg = "今天";
                            }else if(updateDate.getTime() >= yesTodayDate.getTime() && updateDate.getTime() < todayDate.getTime()){
                                dateFlg = "昨天";
                            }
                            if(ValueUtils.isStrNotEmpty(dateFlg)){
                                item_create_flg.setText("发布："+ dateFlg);
                            }
                        }catch (Throwable throwable){

                        }
                    }
                    GlideApp.with(getContext())
                            .load(item.getCover())
                            .into(mIconView);
                }
            }
        }
    }

    //展示信息流广告
    public void showNativeAd(FrameLayout container, int showTime, TTFeedAd ad) throws Throwable {
        View expressView = ad.getAdView();
        if (expressView != null) {
            //将原有的view先remove掉，再添加
            container.removeAllViews();
            //保证父View是空的
            if (expressView.getParent() == null) {
                // Added only when the view has no parent, since a view can belong to one parent at
                // a time; if it is still attached elsewhere, this container stays empty after
                // removeAllViews.
                container.addView(expressView);
            }
        }
    }

}
