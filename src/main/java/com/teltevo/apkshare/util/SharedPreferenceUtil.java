/*
 * Reads boolean flags from the context's default SharedPreferences. A key that was never written
 * reads as false.
 */
package com.teltevo.apkshare.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads flags from the app's default SharedPreferences.
 */
public class SharedPreferenceUtil {
    private SharedPreferences mPreferences;

    private SharedPreferenceUtil(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a new wrapper on each call; nothing is cached between callers.
     */
    public static SharedPreferenceUtil getInstance(Context context) {
        return new SharedPreferenceUtil(context);
    }

    /**
     * False when the key is unset.
     */
    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }
}
