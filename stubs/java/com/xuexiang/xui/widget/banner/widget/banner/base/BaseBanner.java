/* Stand-in for XUI (no Maven Central release): a looping ViewPager banner with a dot indicator,
 * optional auto-scroll and item clicks; only the members the app calls (fluent setters return the banner). */
package com.xuexiang.xui.widget.banner.widget.banner.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.XUI;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends FrameLayout {

    /** Pages stay this long before auto-scroll moves on. */
    private static final long SCROLL_PERIOD_MS = 5000;
    /** Virtual pages per real page, so the pager can loop in both directions. */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected final List<E> mDatas = new ArrayList<>();

    private OnItemClickListener<E> mOnItemClickListener;
    private boolean mAutoScrollEnable = true;
    private boolean mIndicatorShow = true;
    private boolean mScrolling;
    private float mIndicatorWidthDp = 6;
    private float mIndicatorHeightDp = 6;
    private float mIndicatorCornerRadiusDp = 3;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp2px(8);
        addView(mIndicatorLayout, indicatorParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(getRealPosition(position));
            }
        });
    }

    /** Creates the page view for the item at the (real) position. */
    protected abstract View onCreateItemView(int position);

    /** Sets the items and shows them right away (first item selected). */
    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        XUI.log("BaseBanner setSource: " + mDatas.size() + " items");
        mViewPager.setAdapter(new InnerAdapter());
        mViewPager.setCurrentItem(mDatas.size() > 1 ? mDatas.size() * LOOP_FACTOR / 2 : 0, false);
        buildIndicator();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean enable) {
        mAutoScrollEnable = enable;
        if (!enable) {
            pauseScroll();
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorShow(boolean show) {
        mIndicatorShow = show;
        buildIndicator();
        return (T) this;
    }

    /** Indicator dot width in dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorWidth(float widthDp) {
        mIndicatorWidthDp = widthDp;
        buildIndicator();
        return (T) this;
    }

    /** Indicator dot height in dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorHeight(float heightDp) {
        mIndicatorHeightDp = heightDp;
        buildIndicator();
        return (T) this;
    }

    /** Indicator dot corner radius in dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorCornerRadius(float radiusDp) {
        mIndicatorCornerRadiusDp = radiusDp;
        buildIndicator();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOnItemClickListener(OnItemClickListener<E> listener) {
        mOnItemClickListener = listener;
        return (T) this;
    }

    /** Starts auto-scrolling (if enabled and there is more than one item). */
    public void startScroll() {
        mScrolling = true;
        resumeScroll();
    }

    private void resumeScroll() {
        mHandler.removeCallbacks(mScrollTask);
        if (mScrolling && mAutoScrollEnable && mDatas.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mScrollTask, SCROLL_PERIOD_MS);
        }
    }

    private void pauseScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    protected int getRealPosition(int position) {
        return mDatas.isEmpty() ? 0 : position % mDatas.size();
    }

    protected int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        if (!mIndicatorShow || mDatas.size() <= 1) {
            mIndicatorLayout.setVisibility(GONE);
            return;
        }
        mIndicatorLayout.setVisibility(VISIBLE);
        int gap = dp2px(3);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dp2px(mIndicatorWidthDp), dp2px(mIndicatorHeightDp));
            params.leftMargin = gap;
            params.rightMargin = gap;
            mIndicatorLayout.addView(dot, params);
        }
        updateIndicator(getRealPosition(mViewPager.getCurrentItem()));
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp2px(mIndicatorCornerRadiusDp));
            drawable.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackground(drawable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pauseScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }

    private final class InnerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size() > 1 ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = getRealPosition(position);
            View itemView = onCreateItemView(realPosition);
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null && realPosition < mDatas.size()) {
                    mOnItemClickListener.onItemClick(v, mDatas.get(realPosition), realPosition);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener<E> {
        void onItemClick(View view, E item, int position);
    }
}
