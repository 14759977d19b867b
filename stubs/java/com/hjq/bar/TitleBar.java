/* Stand-in for com.hjq.bar (TitleBar library, no Maven Central release): a tool bar with a left (back) view, a centred
   title and an optional right text/icon; clicks go to an OnTitleBarListener. Usable in layouts as <com.hjq.bar.TitleBar>
   with the optional attributes declared in res/values/hjq_stubs.xml. */
package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TitleBar extends FrameLayout {

    /** Style used by every TitleBar created after it is set */
    private static ITitleBarStyle sDefaultStyle;

    private final ITitleBarStyle mStyle;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private final int mBarHeight;

    private OnTitleBarListener mListener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStyle = sDefaultStyle != null ? sDefaultStyle : new ITitleBarStyle() { };
        mBarHeight = mStyle.getTitleBarHeight(context);
        int padding = mStyle.getChildHorizontalPadding(context);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setSingleLine(true);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setCompoundDrawablePadding(padding / 3);
        mLeftView.setTextColor(mStyle.getLeftTitleColor(context));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getLeftTitleSize(context));
        setClickFeedback(mLeftView);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(mStyle.getTitleColor(context));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTitleSize(context));

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setSingleLine(true);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setCompoundDrawablePadding(padding / 3);
        mRightView.setTextColor(mStyle.getRightTitleColor(context));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getRightTitleSize(context));
        setClickFeedback(mRightView);

        mLineView = new View(context);
        mLineView.setBackground(mStyle.getLineDrawable(context));

        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, mStyle.getLineSize(context),
                Gravity.BOTTOM));

        // values from the layout, else the style's defaults
        TypedArray array = context.obtainStyledAttributes(attrs, com.hn.qingnai.R.styleable.TitleBar);
        CharSequence title = array.getText(com.hn.qingnai.R.styleable.TitleBar_title);
        CharSequence leftTitle = array.getText(com.hn.qingnai.R.styleable.TitleBar_leftTitle);
        CharSequence rightTitle = array.getText(com.hn.qingnai.R.styleable.TitleBar_rightTitle);
        Drawable leftIcon = array.hasValue(com.hn.qingnai.R.styleable.TitleBar_leftIcon)
                ? array.getDrawable(com.hn.qingnai.R.styleable.TitleBar_leftIcon)
                : mStyle.getBackButtonDrawable(context);
        Drawable rightIcon = array.getDrawable(com.hn.qingnai.R.styleable.TitleBar_rightIcon);
        if (array.hasValue(com.hn.qingnai.R.styleable.TitleBar_titleColor)) {
            mTitleView.setTextColor(array.getColor(com.hn.qingnai.R.styleable.TitleBar_titleColor, 0));
        }
        if (array.hasValue(com.hn.qingnai.R.styleable.TitleBar_titleSize)) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    array.getDimension(com.hn.qingnai.R.styleable.TitleBar_titleSize, 0));
        }
        boolean lineVisible = array.getBoolean(com.hn.qingnai.R.styleable.TitleBar_lineVisible,
                mStyle.isLineVisible(context));
        array.recycle();

        if (TextUtils.isEmpty(title)) {
            title = getActivityLabel(context);
        }
        setTitle(title);
        setLeftTitle(leftTitle);
        setLeftIcon(leftIcon);
        setRightTitle(rightTitle);
        setRightIcon(rightIcon);
        setLineVisible(lineVisible);

        if (getBackground() == null) {
            setBackground(mStyle.getTitleBarBackground(context));
        }

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // wrap_content: the bar height plus padding (ImmersionBar adds the status bar as top padding)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBarHeight + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // keep the centred title clear of the left and right views
        int side = Math.max(visibleWidth(mLeftView), visibleWidth(mRightView));
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 2 * side;
        if (available > 0 && mTitleView.getMeasuredWidth() > available) {
            mTitleView.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTitleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        updateVisibility(mLeftView);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        updateVisibility(mLeftView);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        updateVisibility(mRightView);
        return this;
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        updateVisibility(mRightView);
        return this;
    }

    public TitleBar setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public View getLineView() {
        return mLineView;
    }

    /** A side view is shown only when it has a text or an icon */
    private static void updateVisibility(TextView view) {
        boolean hasIcon = false;
        for (Drawable drawable : view.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                hasIcon = true;
                break;
            }
        }
        view.setVisibility(hasIcon || !TextUtils.isEmpty(view.getText()) ? VISIBLE : GONE);
    }

    private static int visibleWidth(View view) {
        return view.getVisibility() == GONE ? 0 : view.getMeasuredWidth();
    }

    private static void setClickFeedback(View view) {
        TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless, value, true) && value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
    }

    /**
     * The android:label the manifest gives the hosting activity itself (not the application's), or null.
     */
    private static CharSequence getActivityLabel(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        try {
            PackageManager manager = activity.getPackageManager();
            ActivityInfo info = manager.getActivityInfo(activity.getComponentName(), 0);
            if (info.labelRes != 0 || info.nonLocalizedLabel != null) {
                return info.loadLabel(manager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not a declared activity (e.g. in a preview): no label
        }
        return null;
    }
}
