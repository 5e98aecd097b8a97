/*
 * Wraps one private SharedPreferences file with type dispatch. get picks the typed getter from the
 * runtime type of the default, and put picks the typed setter from the type of the value, so a key
 * must be read with a default of the type it was written with. Any value that is not a Boolean,
 * Integer, Long or Float is stored and read as a string.
 */
package com.zenmenix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store (SharedPreferences "global_data"). A value is read back with the type of
 * the default given, and written with the type of the value.
 */
public class GlobalDataUtils {
    private static final String NAME = "global_data";

    private static SharedPreferences prefs() {
        return AppHelper.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences p = prefs();
        if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return p.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return p.getFloat(key, (Float) defaultValue);
        }
        // A null or other-typed default reads a string: a Double default of 1.5 comes back as the
        // string "1.5". A key stored with a different type makes the SharedPreferences getter
        // throw ClassCastException.
        return p.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value removes the key, so a later get returns the default.
            e.remove(key);
        } else {
            e.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        e.apply();
    }

    public static void putFloat(String key, float value) {
        // The float is boxed to Float, so put takes the Float branch.
        put(key, value);
    }
}
