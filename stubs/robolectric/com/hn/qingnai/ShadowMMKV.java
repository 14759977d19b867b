/*
 * Stand-in for MMKV's native (JNI) layer, which ships only Android .so files that a desktop JVM cannot load.
 * Robolectric routes MMKV's native methods here (robolectric.properties): values are kept in memory.
 */
package com.hn.qingnai;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory stand-in for MMKV's JNI layer (its Android .so cannot be loaded by a desktop JVM).
 * Enabled for every test in robolectric.properties (instrumentedPackages=com.tencent.mmkv, shadows=this class),
 * or per class with @Config(instrumentedPackages = "com.tencent.mmkv", shadows = ShadowMMKV.class):
 * Robolectric then turns System.loadLibrary in MMKV's code into a no-op and routes its native methods here.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    private static final Map<String, Long> HANDLES = new ConcurrentHashMap<>();
    private static final Map<Long, Map<String, Object>> STORES = new ConcurrentHashMap<>();

    @RealObject private MMKV real;

    // each test starts empty; handles stay valid for singletons (SPTool) that keep their MMKV across tests
    @Resetter public static void reset() { STORES.values().forEach(Map::clear); }

    private static synchronized long handle(String id) {
        return HANDLES.computeIfAbsent(id, k -> {
            long h = HANDLES.size() + 1L;
            STORES.put(h, new ConcurrentHashMap<>());
            return h;
        });
    }

    private static Map<String, Object> store(long h) { return STORES.get(h); }

    private static <T> T get(long h, String k, Class<T> type, T def) {
        Object v = store(h).get(k);
        return type.isInstance(v) ? type.cast(v) : def;
    }

    private static boolean put(long h, String k, Object v) {
        if (v == null) store(h).remove(k); else store(h).put(k, v);
        return true;
    }

    // MMKV.initialize runs in every test's Application.onCreate; Robolectric calls @Resetter only for its own shadows
    @Implementation protected static void jniInitialize(String rootDir, String cacheDir, int logLevel, boolean redirect) { reset(); }
    @Implementation protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath, long capacity) { return handle(id); }
    @Implementation protected static long getDefaultMMKV(int mode, String cryptKey) { return handle("mmkv.default"); }

    @Implementation protected boolean encodeString(long h, String k, String v) { return put(h, k, v); }
    @Implementation protected boolean encodeString_2(long h, String k, String v, int expire) { return put(h, k, v); }
    @Implementation protected String decodeString(long h, String k, String def) { return get(h, k, String.class, def); }
    @Implementation protected boolean encodeInt(long h, String k, int v) { return put(h, k, v); }
    @Implementation protected boolean encodeInt_2(long h, String k, int v, int expire) { return put(h, k, v); }
    @Implementation protected int decodeInt(long h, String k, int def) { return get(h, k, Integer.class, def); }
    @Implementation protected boolean encodeLong(long h, String k, long v) { return put(h, k, v); }
    @Implementation protected boolean encodeLong_2(long h, String k, long v, int expire) { return put(h, k, v); }
    @Implementation protected long decodeLong(long h, String k, long def) { return get(h, k, Long.class, def); }
    @Implementation protected boolean encodeBool(long h, String k, boolean v) { return put(h, k, v); }
    @Implementation protected boolean encodeBool_2(long h, String k, boolean v, int expire) { return put(h, k, v); }
    @Implementation protected boolean decodeBool(long h, String k, boolean def) { return get(h, k, Boolean.class, def); }
    @Implementation protected boolean encodeFloat(long h, String k, float v) { return put(h, k, v); }
    @Implementation protected boolean encodeFloat_2(long h, String k, float v, int expire) { return put(h, k, v); }
    @Implementation protected float decodeFloat(long h, String k, float def) { return get(h, k, Float.class, def); }
    @Implementation protected boolean encodeDouble(long h, String k, double v) { return put(h, k, v); }
    @Implementation protected boolean encodeDouble_2(long h, String k, double v, int expire) { return put(h, k, v); }
    @Implementation protected double decodeDouble(long h, String k, double def) { return get(h, k, Double.class, def); }
    @Implementation protected boolean containsKey(long h, String k) { return store(h).containsKey(k); }
    @Implementation protected void removeValueForKey(long h, String k) { store(h).remove(k); }
    @Implementation protected String[] allKeys(long h, boolean filterExpire) { return store(h).keySet().toArray(new String[0]); }
    @Implementation protected long count(long h, boolean filterExpire) { return store(h).size(); }

    @Implementation public void clearAll() { store(ReflectionHelpers.<Long>getField(real, "nativeHandle")).clear(); }
    @Implementation public void removeValuesForKeys(String[] keys) {
        Map<String, Object> s = store(ReflectionHelpers.<Long>getField(real, "nativeHandle"));
        for (String k : keys) s.remove(k);
    }
}
