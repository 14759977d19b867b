/* Stand-in for com.hjq.base (AndroidProject base module, no Maven Central release): a title-less, transparent dialog
   and its Builder, which inflates a layout at once and shows it with the chosen size, gravity and window animation. */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    /** Keep the window animation of the dialog theme */
    public static final int ANIM_DEFAULT = -1;
    /** No window animation */
    public static final int ANIM_EMPTY = 0;
    /** Grow from the centre and fade in */
    public static final int ANIM_SCALE = android.R.style.Animation_Dialog;
    /** Slide in from the bottom edge */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
    /** Fade in and out, like an iOS alert */
    public static final int ANIM_IOS = android.R.style.Animation_Toast;
    /** Fade in and out, like a toast */
    public static final int ANIM_TOAST = android.R.style.Animation_Toast;

    public BaseDialog(Context context) {
        this(context, com.hn.qingnai.R.style.HjqBaseDialogTheme);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The activity this dialog belongs to, or null when it was built with another context.
     */
    @Nullable
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        Activity activity = getActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            // a window cannot be added for an activity that is going away
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        Activity activity = getActivity();
        if (activity != null && activity.isDestroyed()) {
            // the window went away together with the activity
            return;
        }
        super.dismiss();
    }

    /**
     * Window animation of a shown dialog (one of the ANIM_* values or a style id).
     */
    public void setWindowAnimations(int animStyle) {
        Window window = getWindow();
        if (window != null && animStyle != ANIM_DEFAULT) {
            window.setWindowAnimations(animStyle);
        }
    }

    public interface OnClickListener<V extends View> {

        void onClick(BaseDialog dialog, V view);
    }

    public interface OnKeyListener {

        /**
         * @return true when the key event was consumed
         */
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;

        private int mThemeId = com.hn.qingnai.R.style.HjqBaseDialogTheme;
        private int mAnimStyle = ANIM_DEFAULT;
        /** Window gravity; NO_GRAVITY = take it from the content view's layout_gravity, else centre */
        private int mGravity = Gravity.NO_GRAVITY;
        /** Window size; 0 = take it from the content view's layout params */
        private int mWidth = 0;
        private int mHeight = 0;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnKeyListener mOnKeyListener;
        private final SparseArray<OnClickListener<?>> mClickArray = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // inflate into a throw-away frame so that the root keeps its layout params
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            for (int i = 0; i < mClickArray.size(); i++) {
                bindClick(mClickArray.keyAt(i), mClickArray.valueAt(i));
            }
            if (mDialog != null) {
                mDialog.setContentView(view);
                applyWindow();
            }
            return (B) this;
        }

        public B setThemeStyle(int themeId) {
            mThemeId = themeId;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            if (mDialog != null) {
                mDialog.setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setHeight(int height) {
            mHeight = height;
            if (mDialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setOnKeyListener(OnKeyListener listener) {
            mOnKeyListener = listener;
            if (mDialog != null) {
                bindKeyListener();
            }
            return (B) this;
        }

        public B setText(@IdRes int id, @StringRes int stringId) {
            return setText(id, mContext.getString(stringId));
        }

        public B setText(@IdRes int id, CharSequence text) {
            View view = findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return (B) this;
        }

        /**
         * Click listener for a view of the content layout; it receives the dialog.
         */
        public B setOnClickListener(@IdRes int id, OnClickListener<?> listener) {
            mClickArray.put(id, listener);
            bindClick(id, listener);
            return (B) this;
        }

        public View getContentView() {
            return mContentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        /**
         * The dialog built by create()/show(), or null before that.
         */
        public BaseDialog getDialog() {
            return mDialog;
        }

        public boolean isCreated() {
            return mDialog != null;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        /**
         * Builds the dialog once (later calls return the same one).
         */
        public BaseDialog create() {
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            mDialog = new BaseDialog(mContext, mThemeId);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            bindKeyListener();
            applyWindow();
            return mDialog;
        }

        public void show() {
            Activity activity = findActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            create().show();
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        private Activity findActivity() {
            Context context = mContext;
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        private void bindClick(int id, OnClickListener<?> listener) {
            if (mContentView == null) {
                return;
            }
            View view = mContentView.findViewById(id);
            if (view == null) {
                return;
            }
            final OnClickListener<View> target = (OnClickListener<View>) listener;
            view.setOnClickListener(v -> {
                if (target != null) {
                    target.onClick(mDialog, v);
                }
            });
        }

        private void bindKeyListener() {
            final OnKeyListener listener = mOnKeyListener;
            if (listener == null) {
                mDialog.setOnKeyListener(null);
                return;
            }
            mDialog.setOnKeyListener((dialog, keyCode, event) -> listener.onKey(mDialog, event));
        }

        private void applyWindow() {
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            ViewGroup.LayoutParams contentParams = mContentView.getLayoutParams();
            int width = mWidth;
            int height = mHeight;
            if (width == 0) {
                width = contentParams != null && contentParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (height == 0) {
                height = contentParams != null && contentParams.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            int gravity = mGravity;
            if (gravity == Gravity.NO_GRAVITY && contentParams instanceof FrameLayout.LayoutParams
                    && ((FrameLayout.LayoutParams) contentParams).gravity > 0) {
                gravity = ((FrameLayout.LayoutParams) contentParams).gravity;
            }
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = mAnimStyle == ANIM_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            if (mAnimStyle != ANIM_DEFAULT) {
                params.windowAnimations = mAnimStyle;
            }
            window.setAttributes(params);
        }
    }
}
