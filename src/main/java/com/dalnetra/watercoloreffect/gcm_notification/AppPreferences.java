package com.dalnetra.watercoloreffect.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept for the app, such as the last app list answer under "exit_json".
 */
public class AppPreferences {
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper each call: the system already keeps one SharedPreferences per file.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
