package com.hn.qingnai.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Activity 管理类，通过生命周期回调记录所有存活的 Activity
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityManager sInstance;

    /** 存活的 Activity，最近一次显示在前台的排在最后 */
    private final List<Activity> mActivityList = new ArrayList<>();

    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        if (mApplication == application) {
            return;
        }
        // a new Application (each Robolectric test has its own) starts with no activities
        mApplication = application;
        mActivityList.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 栈顶（最近一次显示）的 Activity，没有时返回 null
     */
    public Activity getTopActivity() {
        if (mActivityList.isEmpty()) {
            return null;
        }
        return mActivityList.get(mActivityList.size() - 1);
    }

    /**
     * 销毁所有的 Activity
     */
    public void finishAllActivities() {
        List<Activity> activities = new ArrayList<>(mActivityList);
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 从 from 页面启动首页 target，然后关闭 from 页面
     *
     * @param type  调用方一律传 2，代码里看不出含义，这里不使用
     */
    public void startMainActivity(Activity from, Class<? extends Activity> target, int type) {
        if (from == null || from.isFinishing()) {
            return;
        }
        from.startActivity(new Intent(from, target));
        from.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.remove(activity);
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 移到最后，表示当前在栈顶
        mActivityList.remove(activity);
        mActivityList.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
    }
}
