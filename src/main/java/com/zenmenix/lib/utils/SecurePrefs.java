/*
 * Stores strings in one private SharedPreferences file. Every write uses apply, which updates
 * memory at once and saves to disk later.
 */
package com.zenmenix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private string store for account data and debug settings (SharedPreferences "secure_prefs").
 */
public class SecurePrefs {
    private static final String NAME = "secure_prefs";

    private static SharedPreferences prefs() {
        return AppHelper.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Returns null for a missing key.
        return prefs().getString(key, null);
    }

    public static String getWithDefault(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in this file, including the TestChannel override that DeviceUtils
        // reads.
        prefs().edit().clear().apply();
    }
}
