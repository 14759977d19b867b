package com.hn.qingnai.other;

import android.os.SystemClock;

/**
 *    desc   : 双击判断（如连按两次返回键退出）
 */
public final class DoubleClickHelper {

    /** 两次点击的最大间隔，与短吐司的显示时间一致 */
    private static final long INTERVAL = 2000;

    private static long sLastClickTime;

    private DoubleClickHelper() {
    }

    /**
     * 距上一次调用不超过间隔时返回 true（第二次点击），否则记录本次时间并返回 false
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (sLastClickTime != 0 && now - sLastClickTime < INTERVAL) {
            sLastClickTime = 0;
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
