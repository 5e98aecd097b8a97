/*
 * Another name for ToastUtils.show, with the same empty-message and thread handling.
 */
package com.zenmenix.lib.utils;

public class Toaster {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
