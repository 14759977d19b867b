/*
 * Binds a list of MyDataInfo entries into rows of layout_home_red_activity_list_item. Each row
 * takes one of three forms: a TTFeedAd view placed in the nav container, a fixed promotional card
 * when the title is exactly "sl_ads", or an activity card. The activity card shows a title, a
 * subtitle, a status label worked out from the start and end times, the date range, a view count
 * and a cover loaded through Glide. Row taps come back to the adapter itself and move
 * mSelectedPosition, either at once when no OnActivityListener is set or only after the listener
 * accepts the position.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.DateTool;
import com.hn.qingnai.utils.ValueUtils;

import java.util.Date;

public class ActivityListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {

    /**
     * Index of the selected row; it starts at the first item and is never checked against the list
     * size.
     */
    private int mSelectedPosition = 0;

    public ActivityListDataAdapter(Context context) {
        super(context);
        // Registers the adapter as its own item click handler, so onItemClick below receives every
        // row tap.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count equals the number of items at the moment the manager is created, so later
        // changes to the list do not change it.
        return new GridLayoutManager(context, getCount(), GridLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // Rebinds every row, not just the old and new selection.
        notifyDataSetChanged();
    }

    private OnActivityListener mListener;

    public void setOnActivityListener(OnActivityListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
         // Without a listener the tap becomes the selection at once and every row is redrawn.
         if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
         // With a listener, repeat taps that isFastClick reports as too quick are dropped before
         // the listener is asked.
         if (isFastClick()) {
            return;
        }
        // The listener's boolean decides whether the tap becomes the selection; false leaves
        // mSelectedPosition as it was, and this branch requests no redraw.
        if (mListener.setOnActivityListener(position)) {
            mSelectedPosition = position;
        }

    }
    /**
     * Holds one row's views; the nav container, the image and the title and time groups are
     * switched on or off per item because one holder is reused for ad rows and activity rows.
     */
    private final class ViewHolder extends AppAdapter<MyDataInfo>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView atv_starts;
        private final TextView atv_start_end_time;
        private final TextView atv_views;
        private FrameLayout nav;
        private LinearLayout ll_title;
        private RelativeLayout rl_time;


        private ViewHolder() {
            super(R.layout.layout_home_red_activity_list_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            atv_starts = findViewById(R.id.atv_starts);
            atv_start_end_time = findViewById(R.id.atv_start_end_time);
            atv_views = findViewById(R.id.atv_views);
            nav = findViewById(R.id.nav);
            ll_title = findViewById(R.id.ll_title);
            rl_time = findViewById(R.id.rl_time);
        }

        @Override
        public void onBindView(int position) {
            MyDataInfo myDataInfo = getItem(position);
            TTFeedAd nativeAd = myDataInfo.getNativeAd();
            // Ad rows show only the nav container; the image and both text groups are hidden so
            // content left from a recycled activity row stays out of view.
            if (ValueUtils.isNotEmpty(nativeAd)) {
                nav.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.GONE);
                ll_title.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);
                // Any failure while attaching the ad view is swallowed, leaving the container
                // visible with whatever it already held.
                try {
                    showNativeAd(nav, 0,nativeAd);
                } catch (Throwable throwable) {
                }
            }else {
                String title = myDataInfo.getTitle();
                // A title of exactly "sl_ads" marks a built-in promotion that shows fixed texts
                // ("children's Japanese", "limited-time offer", "in progress") and a local image
                // instead of the item's own fields.
                if (ValueUtils.isStrNotEmpty(title)&&"sl_ads".equals(title)){
                    nav.setVisibility(View.GONE);
                    mIconView.setVisibility(View.VISIBLE);
                    ll_title.setVisibility(View.VISIBLE);
                    rl_time.setVisibility(View.VISIBLE);
                    mTitleView.setText("少儿日语");
                    item_title.setText("限时特惠");
                    atv_starts.setTextColor(getColor(R.color.white));
                    atv_starts.setBackground(getDrawable(R.drawable.bg_index_r18_y));
                    atv_starts.setText("进行中");
                    // The time and view texts are emptied so values bound earlier to this recycled
                    // holder do not remain.
                    atv_start_end_time.setText("");
                    atv_views.setText("");
                    // Clearing cancels any Glide load still pending for this ImageView, so a cover
                    // requested for an earlier item cannot replace the local image when it
                    // finishes.
                    GlideApp.with(getContext()).clear(mIconView);
                    mIconView.setImageDrawable(getResources().getDrawable(R.mipmap.sl_ads_2));
                }else {
                    nav.setVisibility(View.GONE);
                    mIconView.setVisibility(View.VISIBLE);
                    ll_title.setVisibility(View.VISIBLE);
                    rl_time.setVisibility(View.VISIBLE);
                    String state = "进行中";
                    mTitleView.setText(myDataInfo.getTitle().trim());
                    item_title.setText(myDataInfo.getSubtitle().trim());
                    long toDayTime = DateTool.getToDayTime();
                    Date startTime = DateTool.dateToWeek3(myDataInfo.getStart_time());
                    Date endTime = DateTool.dateToWeek3(myDataInfo.getEnd_time());
                    // The grey-text style is the default for "not started" and "ended"; only the
                    // in-progress branch below switches to white text.
                    atv_starts.setTextColor(getColor(R.color.color_333333));
                    atv_starts.setBackground(getDrawable(R.drawable.bg_index_r18_g));
                    // The status comes from comparing today's time with the parsed range in
                    // milliseconds: with start 2,000 and end 3,000, today at 1,500 gives "not
                    // started", 3,500 gives "ended" and 2,500 keeps "in progress"; a value equal
                    // to either bound also counts as in progress.
                    if (toDayTime < startTime.getTime()) {
                        state = "未开始";
                    } else if (toDayTime > endTime.getTime()) {
                        state = "已结束";
                    } else {
                        atv_starts.setTextColor(getColor(R.color.white));
                        atv_starts.setBackground(getDrawable(R.drawable.bg_index_r18_y));
                    }
                    String start = DateTool.getDay4(startTime.getTime());
                    String end = DateTool.getDay5(endTime.getTime());
                    // The range text is the activity_time_str prefix followed by the start and end
                    // strings joined by a hyphen.
                    atv_start_end_time.setText(getContext().getResources().getString(R.string.activity_time_str) + start + "-" + end);
                    atv_starts.setText(state);
                    String string = getContext().getResources().getString(R.string.views_user_num_name);
                    atv_views.setText(myDataInfo.getViews() + string);
                    // Covers are cached on disk in both source and resized form, decoded at the
                    // full source size and preferably as RGB_565, which takes two bytes per pixel
                    // instead of four; the same loading image is shown while waiting and on error.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(R.mipmap.ic_img_loading_activity_item)
                            .error(R.mipmap.ic_img_loading_activity_item);
                    GlideApp.with(getContext())
                            .load(myDataInfo.getCover())
                            .apply(options)
                            .into(mIconView);
                }
            }


        }
    }

    public void showNativeAd(FrameLayout nav,int position,TTFeedAd nativeAd) throws Throwable {
        View adView = nativeAd.getAdView();
        if (adView != null) {
            //双保险，携带广告的容器先移除所有子view
            nav.removeAllViews();
            // The container is emptied first, so an ad view that was already inside it now has no
            // parent and is added back; a view still held by another parent is left out, because
            // addView would throw for a view that already has one.
            if (adView.getParent() == null) {
                nav.addView(adView);
            }
        }


    }
    /**
     * Return true from setOnActivityListener to let the tapped position become the selection.
     */
    public interface OnActivityListener {
        boolean setOnActivityListener(int position);
    }
}
