package com.hn.qingnai.other;

import android.os.Build;

import timber.log.Timber;

/**
 *    desc   : 调试日志：TAG 为 (文件名:行号)，在 Logcat 中可点击跳转到代码位置
 */
public final class DebugLoggerTree extends Timber.DebugTree {

    /** Android 7.0 以下 TAG 最长 23 个字符 */
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        if (tag.length() <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return tag;
        }
        return tag.substring(0, MAX_TAG_LENGTH);
    }
}
