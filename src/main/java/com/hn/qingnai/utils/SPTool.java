/*
 * Wraps one MMKV store, opened under the ID in PREF_NAME, behind a lazily created singleton whose
 * synchronized overloads put and get int, long, boolean and String values, with a float getter as
 * well. Every call swallows any Throwable: setters then do nothing and getters return the caller's
 * default.
 */
package com.hn.qingnai.utils;

import com.tencent.mmkv.MMKV;

public class SPTool {

    private static MMKV mMmkv;
    private static SPTool instance;
    private static String PREF_NAME = "xuedu.pref";

    public static SPTool getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the inner check
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SPTool.class) {
                if (instance == null) {
                    instance = new SPTool();
                }
            }
        }
        return instance;
    }

    private SPTool() {
        try {
            // If this throws, mMmkv stays null, so every later call fails inside its try: reads
            // return defVal and writes are dropped.
            mMmkv = MMKV.mmkvWithID(PREF_NAME);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void set(String key, int value) {
        try {
            mMmkv.putInt(key, value);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void set(String key, long value) {
        try {
            mMmkv.putLong(key, value);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void set(String key, boolean value) {
        try {
            mMmkv.putBoolean(key, value);
        } catch (Throwable ignored) {
        }
    }

    public synchronized void set(String key, String value) {
        try {
            mMmkv.putString(key, value);
        } catch (Throwable ignored) {
        }
    }

    public synchronized boolean get(String key, boolean defVal) {
        try {
            return mMmkv.getBoolean(key, defVal);
        } catch (Throwable e) {
            return defVal;
        }
    }

    public synchronized String get(String key, String defVal) {
        try {
            return mMmkv.getString(key, defVal);
        } catch (Throwable e) {
            return defVal;
        }
    }

    /**
     * The overload follows the default's type, so get(key, 0) reads an int and get(key, 0L) reads
     * a long.
     */
    public synchronized int get(String key, int defVal) {
        try {
            return mMmkv.getInt(key, defVal);
        } catch (Throwable e) {
            return defVal;
        }
    }

    public synchronized long get(String key, long defVal) {
        try {
            return mMmkv.getLong(key, defVal);
        } catch (Throwable e) {
            return defVal;
        }
    }

    public synchronized float get(String key, float defVal) {
        try {
            return mMmkv.getFloat(key, defVal);
        } catch (Throwable e) {
            return defVal;
        }
    }

}
