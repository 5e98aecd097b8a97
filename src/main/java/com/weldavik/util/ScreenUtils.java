package com.weldavik.util;

import android.app.Activity;

import com.zenmenix.lib.utils.DeviceUtils;

public class ScreenUtils {

    /** The display height in pixels (DeviceUtils.getScreenHeight). */
    public static int getScreenHeight(Activity activity) {
        return DeviceUtils.getScreenHeight();
    }
}
