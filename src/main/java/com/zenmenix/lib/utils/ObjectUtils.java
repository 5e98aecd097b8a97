/*
 * Null checks forwarded to StringUtils, which compare the object with null.
 */
package com.zenmenix.lib.utils;

public class ObjectUtils {

    public static boolean isNull(Object o) {
        return StringUtils.isNull(o);
    }

    public static boolean isNotNull(Object o) {
        return StringUtils.isNotNull(o);
    }
}
