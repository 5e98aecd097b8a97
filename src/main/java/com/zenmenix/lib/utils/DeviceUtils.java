/*
 * Answers device, build and channel questions through the application context held by AppHelper.
 * The build channel comes from the manifest meta-data CHANNEL, with the Google key as the
 * fallback. Only when that channel is the AppTest key does getChannel read an override from
 * SecurePrefs, so on test builds isGoogleMarket follows the override. Device ids come first from
 * GlobalDataUtils "device_id", then the Android id, then a UUID that is created once and stored.
 */
package com.zenmenix.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * Device, build and channel facts. The channel of the build is the manifest meta-data "CHANNEL";
 * on the test channel the debug panel may pick another channel, kept in SecurePrefs "TestChannel".
 */
public class DeviceUtils {

    /**
     * Each constant pairs the key that is compared against channel strings with a display name;
     * only the keys are used in the checks below.
     */
    public enum Channel {
        CHANNEL_GOOGLE("GoogleMarket", "Google Play"),
        CHANNEL_APP_TEST("AppTest", "测试"),
        CHANNEL_HUAWEI("Huawei", "华为"),
        CHANNEL_OPPO("Oppo", "OPPO"),
        CHANNEL_XIAOMI("Xiaomi", "小米");

        private final String channelKey;
        private final String channelName;

        Channel(String channelKey, String channelName) {
            this.channelKey = channelKey;
            this.channelName = channelName;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    private static Context ctx() {
        return AppHelper.getContext();
    }

    /** The channel the build was made for. */
    private static String getBuildChannel() {
        try {
            ApplicationInfo info = ctx().getPackageManager()
                    .getApplicationInfo(ctx().getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values may be numbers or booleans rather than strings, so String.valueOf
            // turns any of them into text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing meta-data and a failed lookup both give the Google key, so a build without
        // CHANNEL behaves as a Google Play build.
        return Channel.CHANNEL_GOOGLE.getChannelKey();
    }

    public static boolean isTestChannel() {
        // Compares the manifest channel, not getChannel(), so a stored override can never switch
        // test mode off.
        return Channel.CHANNEL_APP_TEST.getChannelKey().equals(getBuildChannel());
    }

    public static String getChannel() {
        if (isTestChannel()) {
            // On a test build with no stored TestChannel, this returns the AppTest key itself.
            return SecurePrefs.getWithDefault("TestChannel", Channel.CHANNEL_APP_TEST.getChannelKey());
        }
        return getBuildChannel();
    }

    public static boolean isGoogleMarket() {
        return Channel.CHANNEL_GOOGLE.getChannelKey().equals(getChannel());
    }

    /** The id stored at start-up (IMEI where allowed), else the Android id or a kept UUID. */
    public static String getDeviceId() {
        String id = GlobalDataUtils.getString("device_id", "");
        // A missing or empty device_id falls through to getAndroidIdOrUuid, which may store a new
        // UUID as a side effect.
        return TextUtils.isEmpty(id) ? getAndroidIdOrUuid() : id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidIdOrUuid() {
        String id = null;
        try {
            id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup or an empty Android id falls back to the kept UUID. The first such call
        // creates and stores it, and later calls read the same value back.
        if (TextUtils.isEmpty(id)) {
            id = GlobalDataUtils.getString("device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = randomUuid();
                GlobalDataUtils.put("device_uuid", id);
            }
        }
        return id;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * ctx().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = ctx().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = ctx().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Focuses the view and, when asked, opens the soft keyboard for it. */
    public static void focusAndShowKeyboard(View view, boolean showKeyboard) {
        // Both focus flags are set first, because requestFocus does nothing on a view that cannot
        // take focus, and in touch mode the second flag is needed.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (showKeyboard) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it, and the system may
                // ignore the request.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
