package com.hn.qingnai.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基于 RecyclerView 的轮播：横向整页吸附、自动轮播（手指按下时暂停）、底部圆点指示器
 */
public class MyBannerLayout extends FrameLayout {

    /** 自动轮播间隔 */
    private static final long AUTO_PLAY_INTERVAL_MS = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final LinearLayout mIndicatorLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnIndicatorIndexChangedListener mOnIndicatorIndexChangedListener;
    private int mCurrentIndex;

    /**
     * Reposts itself every 4 s even when there are 0 or 1 items. Only removeCallbacks stops it.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            if (count > 1) {
                int next = mCurrentIndex + 1;
                // Wraps from the last item to the first with an instant jump. For example, with 3
                // items and index 2, next is 3, which jumps to 0. scrollToPosition does not reach
                // the idle scroll state, so the index is set here directly.
                if (next >= count) {
                    mRecyclerView.scrollToPosition(0);
                    setCurrentIndex(0);
                } else {
                    // Once the smooth scroll ends, the snap listener updates the index.
                    mRecyclerView.smoothScrollToPosition(next);
                }
            }
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    /** 适配器数据变化后重建指示器并重新开始轮播 */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            buildIndicator();
            startAutoPlay();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public MyBannerLayout(Context context) {
        this(context, null);
    }

    public MyBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // PagerSnapHelper makes each fling or drag settle on a single item.
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the RecyclerView so the dots are drawn on top of it.
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp2px(8);
        addView(mIndicatorLayout, indicatorParams);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reads the index only once scrolling stops, from the view the snap helper settled
                // on.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snapView = mSnapHelper.findSnapView(mLayoutManager);
                if (snapView != null) {
                    setCurrentIndex(mLayoutManager.getPosition(snapView));
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Detaches the observer from the old adapter so changes to it no longer rebuild the dots.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().unregisterAdapterDataObserver(mDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        // Resets without calling setCurrentIndex, so the listener is not told about the new
        // adapter's first item.
        mCurrentIndex = 0;
        buildIndicator();
        startAutoPlay();
    }

    public void setOnIndicatorIndexChangedListener(OnIndicatorIndexChangedListener listener) {
        mOnIndicatorIndexChangedListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private int getItemCount() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void setCurrentIndex(int index) {
        // Same index does nothing, so the listener fires only on real changes.
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        updateIndicator();
        if (mOnIndicatorIndexChangedListener != null) {
            mOnIndicatorIndexChangedListener.onIndexChanged(index);
        }
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        int count = getItemCount();
        // No dots for 0 or 1 item.
        mIndicatorLayout.setVisibility(count > 1 ? VISIBLE : GONE);
        int size = dp2px(6);
        int gap = dp2px(3);
        // Each dot is 6 dp with 3 dp on each side, so each takes 12 dp of width.
        for (int i = 0; count > 1 && i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = gap;
            params.rightMargin = gap;
            mIndicatorLayout.addView(new View(getContext()), params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white. The others use alpha 0x88, which is 136/255, about
            // 53%.
            dot.setColor(i == mCurrentIndex ? 0xFFFFFFFF : 0x88FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoPlay() {
        // Clears any pending task first so at most one is ever queued. Nothing is posted while
        // detached, which is why onAttachedToWindow calls this.
        mHandler.removeCallbacks(mAutoPlayTask);
        if (getItemCount() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Uses dispatchTouchEvent so the pause also happens when a child consumes the touch. The 4
        // s countdown restarts when the finger lifts.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while detached so the handler does not keep scrolling a view that is off
        // screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 6 dp at density 2.75 gives 16.5 +
        // 0.5, which is 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 当前显示的条目变化 */
    public interface OnIndicatorIndexChangedListener {
        void onIndexChanged(int position);
    }
}
