/*
 * Forwards to ToastUtils.show, which drops empty messages.
 */
package com.zenmenix.lib.utils;

public class ToastHelper {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
