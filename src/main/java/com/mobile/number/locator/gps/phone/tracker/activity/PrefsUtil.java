/*
 * Static wrappers over the default SharedPreferences that read or write one value per call. Writes
 * use apply, so they take effect in memory at once and reach disk in the background. Reads fall
 * back to false, 0, a given default or the empty string when the key is missing.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and small saved values, in the default shared preferences.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key stored earlier with another type makes this read throw ClassCastException instead of
     * returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key gives "".
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
