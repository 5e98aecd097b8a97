/*
 * Static SDK settings: a debug flag, the version string, the app key and a mode that picks a test
 * config path. cleanup releases the shared cache, storage, log listener and request queue
 * singletons, stopping at the first exception, which is swallowed.
 */
package com.quabevik.main;

import java.util.Properties;

import app.animation.AppUtils;
import app.cache.FileStorage;
import app.cache.LogListener;
import app.cache.RequestQueue;
import ad.loader.DomainTask;

public class QuabevikConfig {
    private static boolean debugEnabled = false;
    private static final String VERSION = "1.4.2.8";
    static Properties properties;

    static String mode = "";

    public static void cleanup() {
        try {
            AppUtils.getInstance().clearCache();
            FileStorage.getInstance().release();
            LogListener.getInstance().stop();
            RequestQueue.getInstance().stop();
            System.gc();
        } catch (Exception e) {
        }

    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Only the mode values video and html5, in any letter case, give a path; any other mode,
     * including the empty default, returns null.
     */
    public static String getConfigPath() {

        if (mode.equalsIgnoreCase("video"))
            return "/com/xxx/file/test_video.json";
        else if (mode.equalsIgnoreCase("html5"))
            return "/com/xxx/file/test_html5.json";
        else
            return null;
    }

    public static String getVersion() {
        return "1.4.2.8";
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAppKey(String key) {
        DomainTask.publicId = key;
    }
}
