/*
 * Shows a grid of cover images, one per MyDataInfo item, and tracks which position is selected.
 * The adapter registers itself as its own item-click listener. An optional OnCourseListener then
 * decides whether a tapped position becomes the selection. The selected index is shared by the
 * click handler and setSelectedPosition, but only setSelectedPosition and the no-listener path
 * redraw the list.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.MyDataInfo;
import com.hn.qingnai.http.glide.GlideApp;

/**
 *    desc   : 公开课视频列表适配器
 */
public class OpenClassVideoListDataAdapter extends AppAdapter<MyDataInfo>
        implements BaseAdapter.OnItemClickListener {

    private OnCourseListener mListener;

    private int mSelectedPosition = 0;

    public OpenClassVideoListDataAdapter(Context context) {
        super(context);

        // Routes every item click to onItemClick below, so selection handling works without any
        // outside wiring.
        setOnItemClickListener(this);
    }

    @Override
    public OpenClassVideoListDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OpenClassVideoListDataAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is the item count read at this moment, so 4 items give 4 columns on one
        // row; later data changes do not alter it.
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
    public void setOnCourseListener(OnCourseListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener set, every tap selects directly and redraws all rows, with no
        // fast-click filtering.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // 如果点击太快的话就不进行回调
        if (isFastClick()) {
            return;
        }

        // With a listener, the selection moves only when it returns true, and no redraw is issued
        // here.
        if (mListener.setOnCourseListener(position)) {
            mSelectedPosition = position;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;

        private ViewHolder() {
            super(R.layout.layout_open_class_video_list);
            mIconView = findViewById(R.id.imageView);
        }

        @Override
        public void onBindView(int position) {
            MyDataInfo dataInfo = getItem(position);

            // Only the cover is shown; each bind loads it into the single image view.
            GlideApp.with(getContext())
                    .load(dataInfo.getCover())
                    .into(mIconView);

        }
    }

    public interface OnCourseListener {

        /**
         * 条目点击了
         * @return 是否选中成功
         */
        boolean setOnCourseListener(int position);
    }
}
