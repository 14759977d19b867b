package com.hn.qingnai.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.utils.ExceptionTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 *    desc   : 拍照：调用系统相机拍一张照片，保存为文件后交给监听器
 */
public final class CameraActivity extends AppActivity {

    private static final String INTENT_KEY_OUT_FILE = "file";
    private static final String INTENT_KEY_OUT_ERROR = "error";
    private static final String STATE_KEY_PHOTO_URI = "photoUri";

    /** 拍照出错时的结果码 */
    private static final int RESULT_ERROR = RESULT_FIRST_USER;

    private static final int REQUEST_CODE_CAPTURE = 1024;

    /** 相机写入照片的地址（系统相册中的一条） */
    private Uri mPhotoUri;

    @Log
    public static void start(BaseActivity activity, OnCameraListener listener) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra(INTENT_KEY_OUT_FILE);
                if (path != null && new File(path).isFile()) {
                    listener.onSelected(new File(path));
                } else {
                    listener.onError("拍照失败");
                }
            } else if (resultCode == RESULT_ERROR && data != null) {
                listener.onError(data.getStringExtra(INTENT_KEY_OUT_ERROR));
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 被系统回收后重建：相机已经打开过，等待它的结果
            mPhotoUri = savedInstanceState.getParcelable(STATE_KEY_PHOTO_URI);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // 不需要界面
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (mPhotoUri == null) {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_KEY_PHOTO_URI, mPhotoUri);
    }

    /**
     * 在系统相册中新建一条图片记录，让相机把照片写进去
     */
    private void openCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + getTimeName() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            }
            mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            mPhotoUri = null;
        }
        if (mPhotoUri == null) {
            finishWithError("无法创建照片文件");
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            deletePhoto();
            finishWithError("没有找到相机应用");
        } catch (SecurityException e) {
            deletePhoto();
            finishWithError("没有使用相机的权限");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != REQUEST_CODE_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK || mPhotoUri == null) {
            // 取消拍照：删掉空的相册记录
            deletePhoto();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = copyPhoto(mPhotoUri);
        if (file == null) {
            deletePhoto();
            finishWithError("拍照失败");
            return;
        }
        Intent result = new Intent();
        result.putExtra(INTENT_KEY_OUT_FILE, file.getPath());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 把照片复制到应用自己的目录，返回该文件（失败返回 null）
     */
    private File copyPhoto(Uri uri) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "pictures");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + getTimeName() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int length;
            long total = 0;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                total += length;
            }
            if (total == 0) {
                // 相机没有写入任何数据
                file.delete();
                return null;
            }
            return file;
        } catch (Throwable e) {
            Timber.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            file.delete();
            return null;
        }
    }

    private void deletePhoto() {
        if (mPhotoUri == null) {
            return;
        }
        try {
            getContentResolver().delete(mPhotoUri, null, null);
        } catch (Throwable ignored) {
        }
        mPhotoUri = null;
    }

    private void finishWithError(String details) {
        Intent result = new Intent();
        result.putExtra(INTENT_KEY_OUT_ERROR, details);
        setResult(RESULT_ERROR, result);
        finish();
    }

    private static String getTimeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    /**
     * 拍照监听
     */
    public interface OnCameraListener {

        /**
         * 拍照成功
         */
        void onSelected(File file);

        /**
         * 拍照出错
         */
        void onError(String details);
    }
}
