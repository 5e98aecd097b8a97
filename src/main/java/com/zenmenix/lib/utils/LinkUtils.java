/*
 * Checks a link with StringUtils.isValidUrl, so only http or https addresses pass.
 */
package com.zenmenix.lib.utils;

public class LinkUtils {

    public static boolean isValid(String link) {
        return StringUtils.isValidUrl(link);
    }
}
