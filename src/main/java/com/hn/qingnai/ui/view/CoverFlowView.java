package com.hn.qingnai.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.hn.qingnai.ui.adapter.ICoverFlowAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3D 封面流（循环）：中间的条目在最前面，两侧的条目缩小、倾斜、变淡并排在后面。
 * 左右拖动或轻扫切换，点击两侧条目把它转到中间，点击中间条目回调 {@link OnTopViewClickListener}。
 */
public class CoverFlowView extends FrameLayout {

    /** 中间条目两侧各显示几个 */
    private static final int SIDE_COUNT = 2;
    /** 条目宽度占控件宽度的比例 */
    private static final float ITEM_WIDTH_RATIO = 0.5f;
    /** 相邻条目中心的距离占条目宽度的比例 */
    private static final float SPACING_RATIO = 0.6f;

    private ICoverFlowAdapter mAdapter;
    private OnTopViewClickListener mOnTopViewClickListener;

    /** 当前位于中间的条目（绝对序号，可以带小数，不取模） */
    private float mOffset;
    /** 绝对序号 -> 正在显示的条目 */
    private final SparseArray<View> mActiveViews = new SparseArray<>();
    private final List<View> mRecycledViews = new ArrayList<>();
    private int[] mDrawingOrder = new int[0];

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    public void setAdapter(ICoverFlowAdapter adapter) {
        stopAnimation();
        mAdapter = adapter;
        mOffset = 0;
        removeAllViews();
        mActiveViews.clear();
        mRecycledViews.clear();
        updateViews();
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        mOnTopViewClickListener = listener;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int realPosition(int index) {
        int count = getCount();
        return ((index % count) + count) % count;
    }

    /** 条目少时减少两侧数量，避免同一条目同时出现两次 */
    private int sideCount() {
        return Math.min(SIDE_COUNT, (getCount() - 1) / 2);
    }

    private float spacing() {
        return getWidth() * ITEM_WIDTH_RATIO * SPACING_RATIO;
    }

    /** 按当前位置补齐需要显示的条目、回收看不到的条目 */
    private void updateViews() {
        int count = getCount();
        if (count == 0) {
            if (getChildCount() > 0) {
                removeAllViews();
                mActiveViews.clear();
            }
            return;
        }
        int side = sideCount();
        int from = (int) Math.floor(mOffset) - side;
        int to = (int) Math.ceil(mOffset) + side;
        if (count <= 2 * side + 1 || side == 0) {
            from = Math.round(mOffset) - side;
            to = Math.round(mOffset) + side;
        }
        for (int i = mActiveViews.size() - 1; i >= 0; i--) {
            int index = mActiveViews.keyAt(i);
            if (index < from || index > to) {
                View view = mActiveViews.valueAt(i);
                mActiveViews.removeAt(i);
                removeView(view);
                mRecycledViews.add(view);
            }
        }
        for (int index = from; index <= to; index++) {
            if (mActiveViews.get(index) != null) {
                continue;
            }
            int position = realPosition(index);
            View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
            View view = mAdapter.getView(position, convertView, this);
            mAdapter.getData(view, position);
            mActiveViews.put(index, view);
            addView(view);
        }
        applyTransforms();
    }

    /** 根据与中间的距离设置位移、缩放、倾斜、透明度和绘制顺序 */
    private void applyTransforms() {
        float spacing = spacing();
        float cameraDistance = 8000 * getResources().getDisplayMetrics().density;
        int size = mActiveViews.size();
        Integer[] order = new Integer[size];
        final float[] distance = new float[getChildCount()];
        for (int i = 0; i < size; i++) {
            View view = mActiveViews.valueAt(i);
            float d = mActiveViews.keyAt(i) - mOffset;
            float abs = Math.abs(d);
            float scale = Math.max(0.6f, 1f - 0.18f * abs);
            view.setTranslationX(d * spacing);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setCameraDistance(cameraDistance);
            view.setRotationY(Math.max(-40f, Math.min(40f, -d * 20f)));
            view.setAlpha(Math.max(0.3f, 1f - 0.25f * abs));
            int childIndex = indexOfChild(view);
            order[i] = childIndex;
            if (childIndex >= 0) {
                distance[childIndex] = abs;
            }
        }
        // 远的先画，中间的最后画（在最上面）
        Arrays.sort(order, (a, b) -> Float.compare(distance[b], distance[a]));
        mDrawingOrder = new int[size];
        for (int i = 0; i < size; i++) {
            mDrawingOrder[i] = order[i];
        }
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (mDrawingOrder.length == childCount && mDrawingOrder[drawingPosition] >= 0) {
            return mDrawingOrder[drawingPosition];
        }
        return drawingPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) (width * ITEM_WIDTH_RATIO), MeasureSpec.EXACTLY);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxChildHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int contentHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLeft = (width - childWidth) / 2;
            int childTop = getPaddingTop() + (contentHeight - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
        applyTransforms();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 条目只用来显示，触摸都由本控件处理
        return getCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownX = mLastX = x;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop && sideCount() > 0) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging && spacing() > 0) {
                    mOffset -= (x - mLastX) / spacing();
                    updateViews();
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    int target;
                    if (Math.abs(velocityX) > mMinFlingVelocity * 10) {
                        target = velocityX < 0 ? (int) Math.floor(mOffset) + 1 : (int) Math.ceil(mOffset) - 1;
                    } else {
                        target = Math.round(mOffset);
                    }
                    animateTo(target);
                } else {
                    onTap(event.getX(), event.getY());
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                animateTo(Math.round(mOffset));
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        // 从最上面的条目开始找点中的条目
        for (int i = mDrawingOrder.length - 1; i >= 0; i--) {
            View child = getChildAt(mDrawingOrder[i]);
            if (child == null) {
                continue;
            }
            // 按位移和缩放后的范围判断（不计倾斜）
            float centerX = child.getLeft() + child.getWidth() / 2f + child.getTranslationX();
            float centerY = child.getTop() + child.getHeight() / 2f + child.getTranslationY();
            float halfWidth = child.getWidth() * child.getScaleX() / 2f;
            float halfHeight = child.getHeight() * child.getScaleY() / 2f;
            if (Math.abs(x - centerX) > halfWidth || Math.abs(y - centerY) > halfHeight) {
                continue;
            }
            int index = mActiveViews.keyAt(mActiveViews.indexOfValue(child));
            if (index == Math.round(mOffset) && mOffset == index) {
                if (mOnTopViewClickListener != null) {
                    mOnTopViewClickListener.onClick(realPosition(index), child);
                }
            } else {
                animateTo(index);
            }
            return;
        }
        animateTo(Math.round(mOffset));
    }

    private void animateTo(int target) {
        stopAnimation();
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            updateViews();
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public interface OnTopViewClickListener {
        /** position：条目在适配器中的位置 */
        void onClick(int position, View view);
    }
}
