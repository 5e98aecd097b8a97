/*
 * Shows short toasts on the application context and moves the call to the main thread when needed.
 */
package com.zenmenix.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    public static void show(final String message) {
        // Empty text, or no application set yet, makes the call do nothing.
        if (TextUtils.isEmpty(message) || AppHelper.getContext() == null) {
            return;
        }
        // Toasts are made on the main looper. Other threads post there, and the context is read
        // again when the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppHelper.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppHelper.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String message) {
        show(message);
    }
}
