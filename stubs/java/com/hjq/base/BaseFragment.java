/* Stand-in for com.hjq.base (AndroidProject base module, no Maven Central release): Fragment base class that inflates
   getLayoutId(), calls initView() with the new view and initData() on the first onResume after it. */
package com.hjq.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

    /** Host activity, set while the fragment is attached */
    private A mActivity;
    /** Root view inflated from getLayoutId() */
    private View mRootView;
    /** Whether initData() already ran for the current view */
    private boolean mLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLoading = false;
        if (getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            mRootView = null;
        }
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoading) {
            mLoading = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    /**
     * Whether initData() has run for the current view.
     */
    public boolean isLoading() {
        return mLoading;
    }

    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * Looks a view up in the fragment's layout (usable from initView, before getView() is set).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View root = mRootView != null ? mRootView : getView();
        return root == null ? null : (V) root.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
