package com.hn.qingnai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 *    desc   : 设备唯一标识
 */
public final class DeviceIdUtil {

    private static final String SP_NAME = "device_id";
    private static final String SP_KEY = "uuid";

    private DeviceIdUtil() {
    }

    /**
     * 优先使用 ANDROID_ID，取不到时使用本地生成并保存的 UUID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ValueUtils.isStrNotEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(SP_KEY, null);
        if (ValueUtils.isStrEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(SP_KEY, uuid).apply();
        }
        return uuid;
    }
}
