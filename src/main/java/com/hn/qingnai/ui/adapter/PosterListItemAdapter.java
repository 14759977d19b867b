/*
 * Shows poster attachments as a grid of full-size images and tracks a selected position. Each
 * bound row resolves the attachment's file URL against Constants.SP_CDN when the URL is relative.
 * It then loads the image with Glide using fixed request options and the single RequestListener
 * field. Clicks go through onItemClick: with no OnArticleListener the tap selects directly, and
 * otherwise the listener approves the selection. That same listener also hears every successful
 * image load.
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

/**
 *    desc   : 海报列表适配器
 */
public class PosterListItemAdapter extends AppAdapter<Attachments>
        implements BaseAdapter.OnItemClickListener {

    private PosterListItemAdapter.OnArticleListener mListener;

    private int mSelectedPosition = 0;

    public PosterListItemAdapter(Context context) {
        super(context);

        // The adapter is its own click listener, so onItemClick receives every tap.
        setOnItemClickListener(this);
    }

    @Override
    public PosterListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterListItemAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The span count is the item count read at this moment, so 3 posters give 3 columns on one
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
    public void setOnArticleListener(PosterListItemAdapter.OnArticleListener listener) {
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

        // The selection is stored only when the listener approves it, and unlike the no-listener
        // path nothing is redrawn.
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;

        private ViewHolder() {
            super(R.layout.layout_show_poster_item);
            mIconView = findViewById(R.id.item_iv);
        }

        @Override
        public void onBindView(int position) {
            Attachments dataInfo = getItem(position);

            String url = dataInfo.getFile_url();
            // Relative paths get the CDN prefix, so "/p/1.jpg" becomes Constants.SP_CDN +
            // "/p/1.jpg". Anything starting with "http", including "https" URLs, is used as it is.
            if (!url.startsWith("http")) {
                url = Constants.SP_CDN + url;
            }

            // Caching all sizes and keeping the original pixel size preserves poster detail.
            // RGB_565 uses two bytes per pixel instead of four where the image allows it.
            RequestOptions options = new RequestOptions()
                    // 缓存全尺寸
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    // 原图大小
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    // 优先使用 RGB_565 解码
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.mipmap.ic_img_loading_1920)
                    .error(R.mipmap.image_error_ic_960);

            // setDefaultRequestOptions changes the defaults of the RequestManager returned for
            // this context, so later loads through that manager share these options.
            GlideApp.with(getContext())
                    .setDefaultRequestOptions(options)
                    .load(url)
                    .listener(listener)
                    .into(mIconView);

        }
    }

    // 加载图片监听
    RequestListener<Drawable> listener = new RequestListener<Drawable>() {
        // One instance serves every row, so its callbacks fire once per load across the whole
        // list.
        @Override
        public boolean onLoadFailed(GlideException e, Object o,
                                    Target<Drawable> target, boolean b) {
            // Returning false lets Glide show the error drawable as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o,
                                       Target<Drawable> target, DataSource dataSource,
                                       boolean b) {
            // loadSuccess can be called many times, once for each poster that finishes loading,
            // including rebinds after scrolling.
            if (ValueUtils.isNotEmpty(mListener)) {
                mListener.loadSuccess();
            }
            // Returning false lets Glide still place the drawable into the image view.
            return false;
        }
    };

    public interface OnArticleListener {

        /**
         * 条目点击了
         * @return 是否选中成功
         */
        boolean setOnArticleListener(int position);

        // 图片加载成功回调
        void loadSuccess();
    }
}
