/*
 * Shows a vertical grid of MyDataInfo rows, where each row is either a feed ad or a video entry
 * with cover, titles and view count. Binding checks the row's TTFeedAd and switches the layout
 * between the ad container and the video block; for ad rows, showNativeAd places the ad's own
 * view. Click handling keeps a selected position: with no OnVideoListener a tap selects the row at
 * once, otherwise the listener's OnPlayer result decides whether mSelectedPosition moves.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ValueUtils;

public class VideoListDataAdapter extends AppAdapter<MyDataInfo> implements BaseAdapter.OnItemClickListener {

    private VideoListDataAdapter.OnVideoListener mListener;
    private int mSelectedPosition = 0;

    public VideoListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The column count equals getCount() when this is called, so 3 items give 3 columns in a
        // single row.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int index) {
        mSelectedPosition = index;
        notifyDataSetChanged();
    }

    public void setOnVideoListener(OnVideoListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener, every tap selects the row and rebinds all rows, and the fast-click
        // check is skipped.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        if (isFastClick()) {
            return;
        }
        // With a listener, the selection is recorded only when OnPlayer returns true, and no
        // rebind is requested here.
        if (mListener.OnPlayer(position)) {
            mSelectedPosition = position;
        }
    }

    public interface OnVideoListener {
        boolean OnPlayer(int position);
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private final ImageView mIconView;
        private final TextView mTitleView;
        private final TextView item_title;
        private final TextView item_see_num;
        private CardView cv_nav;
        private FrameLayout nav;
        private LinearLayout ll_video;

        private ViewHolder() {
            super(R.layout.layout_my_video_list_item);
            mIconView = findViewById(R.id.item_iv);
            mTitleView = findViewById(R.id.item_name);
            item_title = findViewById(R.id.item_title);
            item_see_num = findViewById(R.id.item_see_num);
            cv_nav = findViewById(R.id.cv_nav);
            nav = findViewById(R.id.nav);
            ll_video = findViewById(R.id.ll_video);
        }

        @Override
        public void onBindView(int position) {
            MyDataInfo item = getItem(position);
            TTFeedAd nativeAd = item.getNativeAd();
            // Both branches set the visibility of all three containers because holders are
            // recycled; without this, a holder that last showed an ad would keep the ad frame
            // visible on a video row.
            if (ValueUtils.isNotEmpty(nativeAd)){
                nav.setVisibility(View.VISIBLE);
                cv_nav.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                try {
                    showNativeAd(nav, 0, nativeAd);
                } catch (Throwable throwable) {
                    // a failing ad view is skipped silently
                }
            } else {
                nav.setVisibility(View.GONE);
                cv_nav.setVisibility(View.GONE);
                ll_video.setVisibility(View.VISIBLE);
                mTitleView.setText(item.getSubtitle());
                item_title.setText(item.getTitle());
                // The view count is shown after a fixed label; the ad branch leaves these text
                // views unchanged, but they stay hidden inside ll_video.
                item_see_num.setText("播放量："+item.getViews());
                GlideApp.with(getContext())
                        .load(item.getCover())
                        .into(mIconView);

            }
        }
    }

    /**
     * Any throwable from this method is caught in onBindView, so a failing ad leaves the row
     * showing its ad containers without content.
     */
    public void showNativeAd(FrameLayout frameLayout, int position, TTFeedAd ad) throws Throwable {
        View adView = ad.getAdView();
        if (adView != null) {
            // The frame is cleared before adding, so a recycled frame never holds an earlier ad's
            // view next to the new one. If getAdView returns null, the frame keeps its old
            // content.
            frameLayout.removeAllViews();
            // A view can have only one parent. An ad view still attached elsewhere is therefore
            // not added, and the frame stays empty.
            if (adView.getParent() == null) {
                frameLayout.addView(adView);
            }
        }
    }
}
