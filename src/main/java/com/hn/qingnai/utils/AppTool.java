package com.hn.qingnai.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.hn.qingnai.manager.ActivityManager;

/**
 *    desc   : App 信息、设备信息、剪贴板工具
 */
public final class AppTool {

    private AppTool() {
    }

    private static PackageInfo getPackageInfo() {
        try {
            // ActivityManager 在 Application.onCreate 一开始就初始化
            Context context = ActivityManager.getInstance().getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 当前 App 的版本名，取不到时返回空串
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 当前 App 的版本号，取不到时返回 0
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * 比较两个版本名（如 1.2.10 和 1.2.9）：version1 较新返回 1，较旧返回 -1，相同（或无法比较）返回 0
     */
    public static int compareVersion(String version1, String version2) {
        if (ValueUtils.isStrEmpty(version1) || ValueUtils.isStrEmpty(version2)) {
            return 0;
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int num1 = i < parts1.length ? parseNumber(parts1[i]) : 0;
            int num2 = i < parts2.length ? parseNumber(parts2[i]) : 0;
            if (num1 > num2) {
                return 1;
            }
            if (num1 < num2) {
                return -1;
            }
        }
        return 0;
    }

    private static int parseNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
