/*
 * Shows a list of attachment images in a RecyclerView grid, loading each file address into an
 * ImageView through Glide. The adapter registers itself as the item click handler and keeps a
 * selected index. That index is updated directly when no OnArticleListener is set. Otherwise it is
 * updated only when the listener returns true for the clicked position.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.http.glide.GlideApp;

public class ImageAdapter extends AppAdapter<Attachments> implements BaseAdapter.OnItemClickListener {

    /**
     * Selected image index, starting at 0; binding does not read it.
     */
    private int mSelectedPosition = 0;

    /**
     * Optional; when null, clicks update the selection without the fast-click check.
     */
    private OnArticleListener mListener;

    public ImageAdapter(Context context) {
        super(context);
        // Sends item clicks to this adapter's onItemClick.
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected LayoutManager generateDefaultLayoutManager(Context context) {
        // Grid column count equals what getCount() returns when this layout manager is built.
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
        if (mListener == null) {
            mSelectedPosition = position;
            // Rebinds every row after the direct selection change.
            notifyDataSetChanged();
            return;
        }

        // Drops the click when isFastClick() returns true.
        if (isFastClick()) {
            return;
        }

        // Only a true result records the clicked image as selected; no redraw follows.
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

        private final ImageView imageView;

        ViewHolder() {
            super(R.layout.layout_item_viewpage_image);
            imageView = findViewById(R.id.imageView);
        }

        @Override
        public void onBindView(int position) {
            Attachments item = getItem(position);
            // Loads the attachment's file address into the image view using the holder's context.
            GlideApp.with(getContext())
                    .load(item.getFile_url())
                    .into(imageView);
        }
    }

}
