package com.hn.qingnai.other;

import android.app.Application;
import android.os.Process;
import android.util.Log;

/**
 *    desc   : 全局未捕获异常处理：记录日志后交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Application mApplication;
    private final Thread.UncaughtExceptionHandler mNextHandler;

    /**
     * 注册 Crash 监听
     */
    public static void register(Application application) {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            // 已经注册过了
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
    }

    private CrashHandler(Application application) {
        mApplication = application;
        mNextHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, mApplication.getPackageName() + " crashed in thread " + thread.getName(), throwable);
        if (mNextHandler != null) {
            // 交给系统默认（或其他 SDK）的处理器
            mNextHandler.uncaughtException(thread, throwable);
            return;
        }
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
