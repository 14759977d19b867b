/*
 * Lists articles as cards and mixes in feed ads. Each MyDataInfo either carries a TTFeedAd, and
 * the row then shows the ad's own view, or is shown as an article with subtitle, title, view count
 * and cover. For the first two rows, an article also gets a published-today or published-yesterday
 * tag computed from its create time. The adapter listens to its own clicks, and an optional
 * OnArticleListener decides whether a tapped position becomes selected.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.DateTool;
import com.hn.qingnai.utils.ValueUtils;

import java.util.Date;

/**
 *    desc   : 文章列表适配器（含信息流广告）
 */
public class ServerBookArticleListDataAdapter extends AppAdapter<MyDataInfo>
        implements BaseAdapter.OnItemClickListener {

    private ServerBookArticleListDataAdapter.OnArticleListener mListener;

    private int mSelectedPosition = 0;

    public ServerBookArticleListDataAdapter(Context context) {
        super(context);

        // The adapter is its own click listener, so onItemClick receives every tap.
        setOnItemClickListener(this);
    }

    @Override
    public ServerBookArticleListDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerBookArticleListDataAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is the item count read at this moment and does not follow later data
        // changes.
        return new GridLayoutManager(context, getCount(), GridLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * 设置条目选中监听
     */
    public void setOnArticleListener(ServerBookArticleListDataAdapter.OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener set, every tap selects directly and redraws, with no fast-click
        // filtering.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // 如果点击太快的话就不进行回调
        if (isFastClick()) {
            return;
        }

        // The selection is stored only when the listener approves it, with no redraw here.
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }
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

        private ViewHolder() {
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

        @Override
        public void onBindView(int position) {
            MyDataInfo dataInfo = getItem(position);

            TTFeedAd mData = dataInfo.getNativeAd();
            // Both branches set the visibility of all three containers, because a holder can be
            // reused between ad rows and article rows.
            if (ValueUtils.isNotEmpty(mData)) {
                nav.setVisibility(View.VISIBLE);
                cv_nav.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                // Any failure while attaching the ad view is swallowed, which leaves the ad
                // containers visible but possibly empty.
                try {
                    showNativeAd(nav, 0, mData);
                } catch (Throwable e) {
                }
            } else {
                nav.setVisibility(View.GONE);
                cv_nav.setVisibility(View.GONE);
                ll_video.setVisibility(View.VISIBLE);
                mTitleView.setText(dataInfo.getSubtitle());
                item_title.setText(dataInfo.getTitle());
                item_see_num.setText("浏览量：" + dataInfo.getViews());
                // The tag is cleared first so a reused holder never keeps another row's tag; rows
                // after index 1 always stay blank.
                item_create_flg.setText("");
                // Only positions 0 and 1 are checked for a today or yesterday tag.
                if (position <= 1) {
                    // Any exception while parsing or comparing the three dates is caught, and the
                    // tag stays blank as set above.
                    try {
                        // 转换今天时间
                        String tran_time = DateTool.transForDate() + " 00:00:00";
                        Date today_date = DateTool.dateToWeek3(tran_time);
                        // 转换昨天时间
                        tran_time = getStartTime(1) + " 00:00:00";
                        Date yester_date = DateTool.dateToWeek3(tran_time);
                        // 转换数据时间
                        tran_time = dataInfo.getCreate_time();
                        // The item's create time is parsed the same way as the two midnight
                        // boundaries, so the comparisons below work on the same time scale.
                        Date data_date = DateTool.dateToWeek3(tran_time);
                        // 发布标记
                        String receiv_time = "";
                        // 数据时间大于等于今天开始日期
                        if (data_date.getTime() >= today_date.getTime()) {
                            receiv_time = "今天";
                        } else if (data_date.getTime() >= yester_date.getTime()
                                && data_date.getTime() < today_date.getTime()) {
                            // 数据时间大于等于昨天开始日期且小于今天
                            receiv_time = "昨天";
                        }

                        // Example: if today's midnight is T, a create time of T plus 10 hours
                        // gives 发布：今天. A create time of T minus 2 hours gives 发布：昨天. Anything
                        // before yesterday's midnight leaves the string empty, so nothing is
                        // written.
                        if (ValueUtils.isStrNotEmpty(receiv_time)) {
                            item_create_flg.setText("发布：".concat(receiv_time));
                        }
                    } catch (Throwable e) {
                    }
                }

                // The cover loads only for article rows; ad rows leave the image view as it was.
                GlideApp.with(getContext())
                        .load(dataInfo.getCover())
                        .into(mIconView);
            }
        }
    }

    // 展示广告
    public void showNativeAd(final FrameLayout mContainer, int adstyle,
                             TTFeedAd mData) throws Throwable {

        // Only the ad's own view is used. If getAdView returns null, the container keeps whatever
        // it already held.
        View adView = mData.getAdView();
        if (adView != null) {
            // 清空容器，广告视图未挂载时再添加
            mContainer.removeAllViews();
            // Android refuses to add a view that already has a parent, so an ad view still
            // attached elsewhere is skipped and the container stays empty.
            if (adView.getParent() == null) {
                mContainer.addView(adView);
            }
        }
    }

    public interface OnArticleListener {

        /**
         * 条目点击了
         *
         * @return 是否选中成功
         */
        boolean setOnArticleListener(int position);
    }
}
