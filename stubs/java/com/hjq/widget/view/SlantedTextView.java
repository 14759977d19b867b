/* Stand-in for com.hjq.widget (AndroidProject widget module, no Maven Central release): a corner ribbon drawn across
   the top-right corner of the view with its text rotated 45 degrees (used for the build type on the splash screen). */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class SlantedTextView extends View {

    /**
     * In the top-right square of side s, the diagonal is the line x - y = 0 and the corner lies on x - y = s;
     * the ribbon fills the strip between x - y = BAND_START * s and x - y = BAND_END * s.
     */
    private static final float BAND_START = 0.25f;
    private static final float BAND_END = 0.70f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(0xFFFF4081);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setColorBackground(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float right = getWidth();
        // the strip between x - y = outer and x - y = inner (x counted from the left side of the corner square)
        float outer = size * BAND_START;
        float inner = size * BAND_END;
        mPath.reset();
        mPath.moveTo(right - size + outer, 0);
        mPath.lineTo(right - size + inner, 0);
        mPath.lineTo(right, size - inner);
        mPath.lineTo(right, size - outer);
        mPath.close();
        canvas.drawPath(mPath, mBackgroundPaint);

        if (mText.isEmpty()) {
            return;
        }
        // centre line of the band, its middle point and its length
        float middle = (outer + inner) / 2f;
        float centerX = right - size + (size - (size - middle) / 2f);
        float centerY = (size - middle) / 2f;
        float length = (size - middle) * (float) Math.sqrt(2);
        float thickness = (inner - outer) / (float) Math.sqrt(2);

        mTextPaint.setTextSize(thickness * 0.6f);
        float textWidth = mTextPaint.measureText(mText);
        if (textWidth > length * 0.9f) {
            mTextPaint.setTextSize(mTextPaint.getTextSize() * length * 0.9f / textWidth);
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;

        canvas.save();
        canvas.rotate(45, centerX, centerY);
        canvas.drawText(mText, centerX, baseline, mTextPaint);
        canvas.restore();
    }
}
