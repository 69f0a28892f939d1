/*
 * Reads and writes single values in the app's default SharedPreferences.
 */
package com.telsatra.batterysaver.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Settings kept in the app's default SharedPreferences.
 */
public class Utils {

    public static void saveToPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads through getAll, so a missing key yields defaultValue. A stored value of another type
     * makes type.cast throw ClassCastException.
     */
    public static <T> T getValueFromPreference(Context context, Class<T> type, String key, T defaultValue) {
        Map<String, ?> values = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        return values.containsKey(key) ? type.cast(values.get(key)) : defaultValue;
    }
}
