package com.weldavik.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.View;

import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.DeviceUtils;

import java.util.UUID;

/**
 * Device facts the app keeps: first launch, install id, the screen size measured at start-up, the
 * channel, and the ad views already placed (by key).
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";

    /** Ad banner views already shown, by their key. */
    public static final SparseArray<View> viewCache = new SparseArray<>();

    private static int screenWidth;
    private static int screenHeight;

    private static SharedPreferences prefs() {
        return AppHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The channel name that analytics report. */
    public static String getChannelLegacy(Context context) {
        return DeviceUtils.getChannel();
    }

    public static boolean isFirstLaunch() {
        return prefs().getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /** An id made on the first run of this installation and kept. */
    public static String getInstallId() {
        String id = prefs().getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("install_id", id).apply();
        }
        return id;
    }

    /**
     * The app's version name: every caller sends it as the version ("v"): the WebViews' user agent
     * ".../v<version>", the About page "?v=", the feedback's app_version.
     */
    public static String getUniqueId() {
        return DeviceUtils.getVersionName();
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /** The width measured at start-up, else the display's. */
    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : DeviceUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : DeviceUtils.getScreenHeight();
    }
}
