/*
 * Reads and writes boolean flags in the default shared preferences; putBoolean writes with apply,
 * which returns at once, and a later read in the same process already sees the value.
 */
package com.dalnetra.watercoloreffect;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the app's default shared preferences.
 */
public class PreferenceUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
