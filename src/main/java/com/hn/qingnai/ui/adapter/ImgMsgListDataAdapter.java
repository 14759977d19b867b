/*
 * Shows a list of image attachments, one ImageView per row, each loaded by Glide from the
 * attachment's file URL at a configurable height. When no OnAllActivityListener is set, a click
 * selects the row directly. Otherwise the click passes a fast-click check, goes to that listener,
 * and the position is recorded only if the listener returns true. A helper also places a feed ad's
 * view into a given container.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.SizeUtils;

public class ImgMsgListDataAdapter extends AppAdapter<Attachments> implements BaseAdapter.OnItemClickListener {

    private OnAllActivityListener mListener;

    /**
     * Position of the selected row; it starts at the first row and is changed by clicks and by
     * setSelectedPosition.
     */
    private int mSelectedPosition = 0;

    /**
     * Row image height, converted with SizeUtils.dp2Px in onBindView; a new value only applies to
     * rows bound after the change.
     */
    private int imgViewHeight=100;

    public ImgMsgListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public int getImgViewHeight() {
        return imgViewHeight;
    }

    public void setImgViewHeight(int imgViewHeight) {
        this.imgViewHeight = imgViewHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is whatever getCount() returns when the layout manager is built, so it is
        // fixed at that moment.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnAllActivityListener(OnAllActivityListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (mListener == null) {
            // 设置单选
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // Clicks that isFastClick rejects never reach the listener.
        if (isFastClick()) {
            return;
        }

        // The listener decides whether the click counts as a selection; on true only the field
        // changes, and no redraw is requested here.
        if(mListener.setOnAllActivityListener(position)){
            mSelectedPosition = position;
        }

    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private ImageView iv_imgs;
        private ViewHolder() {
            super(R.layout.layout_img_msg_list_item);
            iv_imgs=(ImageView)findViewById(R.id.iv_imgs);
        }

        @Override
        public void onBindView(int position) {
            Attachments data=getItem(position);
            ViewGroup.LayoutParams params = iv_imgs.getLayoutParams();
            params.height = SizeUtils.dp2Px(getContext(), getImgViewHeight());
            // Reassigning the params is what makes the view apply the changed height.
            iv_imgs.setLayoutParams(params);

            GlideApp.with(getContext())
                    .load(data.getFile_url())
                    .into(iv_imgs);
        }
    }

    public void showNativeAd(FrameLayout fl_ad_container, final int position, TTFeedAd ad) throws Throwable {
        View view = ad.getAdView();
        if (view != null) {
            // The container is cleared first so only one ad view shows. If the ad view is still
            // attached elsewhere it is not added, because a View can have only one parent, and the
            // container is left empty.
            fl_ad_container.removeAllViews();
            if (view.getParent() == null) {
                fl_ad_container.addView(view);
            }
        }
    }
    public interface OnAllActivityListener {
        boolean setOnAllActivityListener(int position);
    }
}
