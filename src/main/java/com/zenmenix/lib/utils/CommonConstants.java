/*
 * Holds the platform line separator, falling back to a newline when the property is unset.
 */
package com.zenmenix.lib.utils;

public class CommonConstants {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
}
