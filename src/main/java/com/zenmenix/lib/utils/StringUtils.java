/*
 * Null and emptiness checks for any object, plus a check for web addresses.
 */
package com.zenmenix.lib.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** Null, an empty text, or an empty collection or map. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) o);
        }
        if (o instanceof java.util.Collection) {
            return ((java.util.Collection<?>) o).isEmpty();
        }
        if (o instanceof java.util.Map) {
            return ((java.util.Map<?, ?>) o).isEmpty();
        }
        // Any other object, such as an array or a number, counts as not empty.
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /** An http(s) web address. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()
                && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
