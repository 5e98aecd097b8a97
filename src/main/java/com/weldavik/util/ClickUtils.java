package com.weldavik.util;

import android.content.Context;

/**
 * Click guards and a few sizes used with touch handling.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when this click follows the last one within half a second (it should be ignored). */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Room left under a list for the floating audio player (60dp). */
    public static int getBottomPadding(Context context) {
        return (int) (dpToPx(context, 60) + 0.5f);
    }
}
