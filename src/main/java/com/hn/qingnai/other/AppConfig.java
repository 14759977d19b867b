package com.hn.qingnai.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hn.qingnai.app.QingnaiApp;

/**
 *    desc   : App 配置管理类
 */
public final class AppConfig {

    /** 接口地址的设置项（系统属性） */
    public static final String HOST_URL_PROPERTY = "qingnai.api.host";
    /** 默认接口地址：本地替代服务器 */
    public static final String DEFAULT_HOST_URL = "http://127.0.0.1:8080/";

    /** 与清单文件一致的版本信息（取不到包信息时使用） */
    private static final String VERSION_NAME = "1.1.0";
    private static final int VERSION_CODE = 110;

    /** Bugly 的 App ID（占位值） */
    private static final String BUGLY_ID = "0123456789";

    private AppConfig() {}

    /**
     * 当前是否为调试模式（应用可调试）
     */
    public static boolean isDebug() {
        Context context = QingnaiApp.getApplication();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 获取当前构建的模式
     */
    public static String getBuildType() {
        return isDebug() ? "debug" : "release";
    }

    /**
     * 当前是否要开启日志打印功能
     */
    public static boolean isLogEnable() {
        return isDebug();
    }

    /**
     * 获取当前应用的版本名
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : VERSION_NAME;
    }

    /**
     * 获取当前应用的版本码
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionCode > 0 ? info.versionCode : VERSION_CODE;
    }

    /**
     * 获取 Bugly Id
     */
    public static String getBuglyId() {
        return BUGLY_ID;
    }

    /**
     * 获取服务器主机地址（以 / 结尾）：系统属性 qingnai.api.host，默认是本地替代服务器
     */
    public static String getHostUrl() {
        String host = System.getProperty(HOST_URL_PROPERTY, DEFAULT_HOST_URL).trim();
        if (host.isEmpty()) {
            host = DEFAULT_HOST_URL;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
