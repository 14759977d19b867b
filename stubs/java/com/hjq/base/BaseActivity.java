/* Stand-in for com.hjq.base (AndroidProject base module, no Maven Central release): Activity base class that builds the
   screen through initLayout/initView/initData and offers handler, keyboard, bundle and result helpers. */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity {

    /** Runnables posted through post/postDelayed; all removed when the activity is destroyed */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Pending startActivityForResult callbacks, keyed by request code */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /**
     * Layout resource of this screen (0 or less: no content view is set).
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // so that getBundle()/getString(key)/getSerializable(key) see the new extras
        setIntent(intent);
    }

    /**
     * The frame that holds the layout set by setContentView.
     */
    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, Math.max(delayMillis, 0));
    }

    /**
     * Hides the soft keyboard that is open for the given view (or the focused view when null).
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            view = getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Extras of the intent that started (or last re-delivered to) this activity.
     */
    @Nullable
    public Bundle getBundle() {
        return getIntent() == null ? null : getIntent().getExtras();
    }

    @Nullable
    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : (S) bundle.getSerializable(key);
    }

    /**
     * Starts an activity and hands its result to the callback instead of onActivityResult.
     */
    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        int requestCode;
        Random random = new Random();
        do {
            // request codes must fit in the lower 16 bits
            requestCode = random.nextInt(0xFFFF) + 1;
        } while (mActivityCallbacks.get(requestCode) != null);
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mActivityCallbacks == null ? null : mActivityCallbacks.get(requestCode);
        if (callback != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnActivityCallback {

        /**
         * @param resultCode the result code the started activity set
         * @param data       its result data (may be null)
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
