/*
 * Binds a list of image strings, one per item, into zoomable PhotoView items, each loaded through
 * Glide with a text watermark drawn on by TextWatermarkTransformation.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.TextWatermarkTransformation;

/**
 *    desc   : 图片预览适配器
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final PhotoView mPhotoView;

        ViewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view is itself the PhotoView, so the item view is cast rather than
            // looked up by id.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // A new transformation is created on each bind, with the watermark text fixed here.
            GlideApp.with(getContext()).load(getItem(position))
                    .transform(new TextWatermarkTransformation("Qingnai轻奈"))
                    .into(mPhotoView);

        }
    }
}
