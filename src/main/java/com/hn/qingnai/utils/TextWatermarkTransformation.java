/*
 * Glide bitmap transformation that copies each loaded image into a pooled bitmap of the source's
 * own size, ignoring outWidth and outHeight, and draws gray watermark text near the bottom-right
 * corner. The text is the only state that varies between instances. It feeds the disk cache key,
 * equals and hashCode, so Glide treats two instances with the same text as the same
 * transformation.
 */
package com.hn.qingnai.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TextWatermarkTransformation extends BitmapTransformation {

    private String watermarkText;
    private Paint paint;

    public TextWatermarkTransformation(String watermarkText) {
        this.watermarkText = watermarkText;
        this.paint = new Paint();
        paint.setColor(Color.GRAY);// 字体颜色
        paint.setTextSize(42);// 字体大小
        paint.setAntiAlias(true);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Bitmap.getConfig can return null, so ARGB_8888 is used instead so that the pool is
        // always asked for a concrete config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // The text baseline starts 265 px left of the right edge and 108 px above the bottom, in
        // source pixels; on a 1080x1920 image it starts at x=815, y=1812.
        canvas.drawText(watermarkText, toTransform.getWidth() - 265, toTransform.getHeight() - 108, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Paint settings are fixed in the constructor, so only the text needs to go into the cache
        // key.
        messageDigest.update(watermarkText.getBytes());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextWatermarkTransformation) {
            TextWatermarkTransformation other = (TextWatermarkTransformation) obj;
            return this.watermarkText.equals(other.watermarkText);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return watermarkText.hashCode();
    }

    public String getId() {
        return "TextWatermarkTransformation(" + watermarkText + ")";
    }
}
