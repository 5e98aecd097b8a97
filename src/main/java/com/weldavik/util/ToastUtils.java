package com.weldavik.util;

import android.content.Context;

/**
 * Short toasts; shown on the application context (com.zenmenix.lib.utils.ToastUtils).
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        com.zenmenix.lib.utils.ToastUtils.show(message);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }
}
