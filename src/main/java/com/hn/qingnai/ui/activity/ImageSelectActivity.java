package com.hn.qingnai.ui.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ExceptionTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 *    desc   : 选择图片：以网格列出手机里的图片，点击一张返回它的路径
 */
public final class ImageSelectActivity extends AppActivity {

    private static final String INTENT_KEY_OUT_IMAGE_LIST = "imageList";

    private RecyclerView mRecyclerView;
    private TextView mHintView;
    private ImageSelectAdapter mAdapter;

    @Log
    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST);
            if (resultCode == RESULT_OK && list != null && !list.isEmpty()) {
                listener.onSelected(list);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_image_select);
        mHintView = findViewById(R.id.tv_image_select_hint);
        mAdapter = new ImageSelectAdapter(this);
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(mAdapter.getItem(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_OUT_IMAGE_LIST, selected));
            finish();
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        setTitle("选择图片");
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("正在加载图片…");
        // 在子线程中查询相册
        new Thread(() -> {
            List<String> images = queryImages();
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mAdapter.setData(images);
                if (images.isEmpty()) {
                    mHintView.setText("没有找到图片");
                } else {
                    mHintView.setVisibility(View.GONE);
                }
            });
        }).start();
    }

    /**
     * 按时间倒序列出手机里的图片：能直接读取的返回文件路径，否则返回 content:// 地址
     */
    @SuppressWarnings("deprecation")
    private List<String> queryImages() {
        List<String> images = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(contentUri, projection,
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return images;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                if (path != null && new File(path).canRead()) {
                    images.add(path);
                } else {
                    images.add(ContentUris.withAppendedId(contentUri, cursor.getLong(idColumn)).toString());
                }
            }
        } catch (Throwable e) {
            // 没有读取相册的权限
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        return images;
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    /**
     * 图片网格适配器
     */
    private static final class ImageSelectAdapter extends AppAdapter<String> {

        private ImageSelectAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final ImageView mImageView;

            private ViewHolder() {
                super(R.layout.layout_image_select_item);
                mImageView = (ImageView) getItemView();
            }

            @Override
            public void onBindView(int position) {
                GlideApp.with(getContext())
                        .load(getItem(position))
                        .centerCrop()
                        .into(mImageView);
            }
        }
    }

    /**
     * 图片选择监听
     */
    public interface OnPhotoSelectListener {

        /**
         * 选择了图片
         */
        void onSelected(List<String> data);

        /**
         * 取消了选择
         */
        void onCancel();
    }
}
