/*
 * Wraps a single SharedPreferences file behind a process-wide singleton with typed getters and
 * putters. getInstance must be called first, and the name from the first call that finds no stored
 * preferences object decides the file; later names are ignored. Getters return fixed fallbacks
 * ("", false, -1) when the key is absent, the preferences were never loaded, or the value was
 * stored under another type. Putters commit synchronously and report success.
 */
package com.garvavan.xiaoedemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceHelper {

    private static SharedPreferenceHelper mInstance = null;

    /**
     * Static, so every caller of getInstance shares this one preferences file.
     */
    private static SharedPreferences sp = null;

    private SharedPreferenceHelper() {
    }

    public static SharedPreferenceHelper getInstance(Context ctx, String preferenceName) {
        if (null == mInstance) {
            mInstance = new SharedPreferenceHelper();
        }

        // Assigned only once; a later call with a different preferenceName still gets the first
        // file.
        if (null == sp) {
            sp = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        }
        return mInstance;
    }

    /**
     * @param key
     * @return string
     */
    public synchronized String getString(String key) {
        String vaule = "";
        if (null != sp) {
            try {
                // SharedPreferences throws ClassCastException when the key holds another type,
                // e.g. an int; the "" fallback is then returned.
                vaule = sp.getString(key, vaule);
            }  catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return vaule;
    }

    /**
     * @param key
     * @param value
     * @return put value, if success, return true, else return false
     */
    public synchronized boolean putString(String key, String value) {
        if (null == sp) {
            return false;
        }

        // Null is stored as "", so getString cannot tell a stored null from an empty string.
        if (null == value) {
            value = "";
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk before returning and yields whether the write succeeded.
        return editor.commit();
    }

    /**
     * @param key
     * @return boolean
     */
    public synchronized boolean getBoolean(String key) {
        boolean vaule = false;
        if (null != sp) {
            try {
                vaule = sp.getBoolean(key, vaule);
            }  catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return vaule;
    }

    /**
     * @param key
     * @param value
     * @return put value, if success, return true, else return false
     */
    public synchronized boolean putBoolean(String key, boolean value) {
        if (null == sp) {
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * @param key
     * @return int
     */
    public synchronized int getInt(String key) {
        // The -1 fallback cannot be told apart from a stored -1.
        int vaule = -1;
        if (null != sp) {
            try {
                vaule = sp.getInt(key, vaule);
            }  catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return vaule;
    }

    /**
     * @param key
     * @param value
     * @return put value, if success, return true, else return false
     */
    public synchronized boolean putInt(String key, int value) {
        if (null == sp) {
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * remove value
     */
    public synchronized void remove(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Unlike the put methods, the commit result is discarded.
        editor.commit();
    }

}
