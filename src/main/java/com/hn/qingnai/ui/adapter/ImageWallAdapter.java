/*
 * Shows a list of Attachments as a grid of images and keeps one selected position. Without an
 * OnArticleListener, a click selects that item at once and redraws every item. With one set,
 * clicks are throttled and passed to it, and the selection changes only if it returns true. Each
 * bound item loads its picture through Glide, and each finished load calls the listener's
 * loadSuccess.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.constant.Constants;
import com.hn.qingnai.engtiy.Attachments;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ValueUtils;

public class ImageWallAdapter extends AppAdapter<Attachments> implements BaseAdapter.OnItemClickListener {

    /**
     * When null, clicks use the built-in single-select path and image loads report nothing.
     */
    private OnArticleListener mListener;

    /**
     * Starts at 0, so the first item counts as selected until a click or setSelectedPosition
     * changes it.
     */
    private int mSelectedPosition = 0;

    public ImageWallAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The column count is the item count at the moment this is built, so all current items
        // share one row; for example, 4 attachments give 4 columns.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnArticleListener(OnArticleListener listener) {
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
        if (isFastClick()) {
            return;
        }
        // Only a true return stores the selection, and unlike the listener-free path this does not
        // call notifyDataSetChanged.
        if(mListener.setOnArticleListener(position)){
            mSelectedPosition = position;
        }
    }

    /**
     * Both callbacks return false, so Glide still puts the resource or the error drawable into the
     * ImageView itself. loadSuccess fires once per image that finishes loading, including cache
     * hits.
     */
    RequestListener<Drawable> listener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (ValueUtils.isNotEmpty(mListener)){
                mListener.loadSuccess();
            }
            return false;
        }
    };

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mIconView;

        private ViewHolder() {
            super(R.layout.image_wall_item);
            mIconView = (ImageView) findViewById(R.id.iv_image_select_image);
        }

        @Override
        public void onBindView(int position) {
            Attachments data = getItem(position);
            String img_url = data.getFile_url();
            // Paths beginning with "http" (which includes https) are used as given, while others
            // get Constants.SP_CDN in front. For example, "/a.jpg" becomes SP_CDN + "/a.jpg".
            String imageUrl=data.getFile_url().startsWith("http")?img_url: Constants.SP_CDN+img_url;
            // Caches at every disk level, keeps the full source size, and decodes as RGB_565,
            // which halves pixel memory compared with ARGB_8888 but drops transparency.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL) //不裁剪图片，原图
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.image_loading_ic)
                    .error(R.drawable.image_error_ic);

            GlideApp.with(getContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .listener(listener)
                    .into(mIconView);
        }
    }
    /**
     * The first method returns whether the clicked position should become the stored selection.
     */
    public interface OnArticleListener {
        boolean setOnArticleListener(int position);

        void loadSuccess();
    }
}
