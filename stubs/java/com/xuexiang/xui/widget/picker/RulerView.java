/* Stand-in for XUI (no Maven Central release): a horizontal ruler the user drags or flings under a fixed
 * centre mark. Scales (min/max/first) are in units; each unit has scaleCount small ticks and is worth
 * scaleLimit, so the reported value is scale * scaleLimit, formatted with one decimal ("25.0"). */
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Locale;

public class RulerView extends View {

    private int mMinScale = 0;
    private int mMaxScale = 100;
    private int mScaleLimit = 1;
    private int mScaleCount = 10;
    /** Current position in units; NaN until set, then the middle of the range is used. */
    private float mCurrentScale = Float.NaN;

    private final float mTickSpacing;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private OnChooseResultListener mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTickSpacing = 10 * density;
        mTickPaint.setColor(Color.parseColor("#BBBBBB"));
        mTickPaint.setStrokeWidth(1.5f * density);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mIndicatorPaint.setColor(Color.parseColor("#4CAF50"));
        mIndicatorPaint.setStrokeWidth(3 * density);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public RulerView setOnChooseResultListener(OnChooseResultListener listener) {
        mListener = listener;
        return this;
    }

    public void setMaxScale(int maxScale) {
        mMaxScale = maxScale;
        clampAndInvalidate();
    }

    public void setMinScale(int minScale) {
        mMinScale = minScale;
        clampAndInvalidate();
    }

    /** Value of one unit. */
    public void setScaleLimit(int scaleLimit) {
        mScaleLimit = Math.max(1, scaleLimit);
        invalidate();
    }

    /** Small ticks per unit. */
    public void setScaleCount(int scaleCount) {
        mScaleCount = Math.max(1, scaleCount);
        invalidate();
    }

    /** Initial position, in units. */
    public void setFirstScale(float firstScale) {
        mScroller.forceFinished(true);
        mCurrentScale = firstScale;
        clampAndInvalidate();
    }

    private float currentScale() {
        if (Float.isNaN(mCurrentScale)) {
            mCurrentScale = (mMinScale + mMaxScale) / 2f;
        }
        return mCurrentScale;
    }

    private void clampAndInvalidate() {
        if (!Float.isNaN(mCurrentScale)) {
            mCurrentScale = Math.max(mMinScale, Math.min(mMaxScale, mCurrentScale));
        }
        invalidate();
    }

    private float unitWidth() {
        return mTickSpacing * mScaleCount;
    }

    private String resultText() {
        return String.format(Locale.US, "%.1f", currentScale() * mScaleLimit);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (72 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float current = currentScale();
        float longTick = height * 0.45f;
        float midTick = height * 0.32f;
        float shortTick = height * 0.22f;

        int firstTick = mMinScale * mScaleCount;
        int lastTick = mMaxScale * mScaleCount;
        float currentTick = current * mScaleCount;
        int visibleHalf = (int) (centerX / mTickSpacing) + 2;
        int from = Math.max(firstTick, (int) Math.floor(currentTick) - visibleHalf);
        int to = Math.min(lastTick, (int) Math.ceil(currentTick) + visibleHalf);
        for (int tick = from; tick <= to; tick++) {
            float x = centerX + (tick - currentTick) * mTickSpacing;
            float length;
            if (tick % mScaleCount == 0) {
                length = longTick;
                String label = String.valueOf(tick / mScaleCount * mScaleLimit);
                canvas.drawText(label, x, longTick + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            } else if (mScaleCount % 2 == 0 && tick % (mScaleCount / 2) == 0) {
                length = midTick;
            } else {
                length = shortTick;
            }
            canvas.drawLine(x, 0, x, length, mTickPaint);
        }
        canvas.drawLine(centerX, 0, centerX, longTick * 1.1f, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = event.getX();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveBy((mLastX - x) / unitWidth());
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getXVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    fling(-velocity);
                } else {
                    settle();
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                releaseTracker();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** Moves by a number of units and reports the scroll value. */
    private void moveBy(float units) {
        float before = currentScale();
        mCurrentScale = Math.max(mMinScale, Math.min(mMaxScale, before + units));
        if (mCurrentScale != before) {
            invalidate();
            if (mListener != null) {
                mListener.onScrollResult(resultText());
            }
        }
    }

    private void fling(float velocityX) {
        int startX = Math.round(currentScale() * unitWidth());
        mScroller.fling(startX, 0, (int) velocityX, 0,
                Math.round(mMinScale * unitWidth()), Math.round(mMaxScale * unitWidth()), 0, 0);
        if (mScroller.isFinished()) {
            settle();
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            moveBy(mScroller.getCurrX() / unitWidth() - currentScale());
            if (mScroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Snaps to the nearest small tick and reports the end value. */
    private void settle() {
        mScroller.forceFinished(true);
        mCurrentScale = Math.round(currentScale() * mScaleCount) / (float) mScaleCount;
        mCurrentScale = Math.max(mMinScale, Math.min(mMaxScale, mCurrentScale));
        invalidate();
        if (mListener != null) {
            mListener.onEndResult(resultText());
        }
    }

    public interface OnChooseResultListener {
        /** The value after the ruler came to rest. */
        void onEndResult(String result);

        /** The value while the ruler moves. */
        void onScrollResult(String result);
    }
}
