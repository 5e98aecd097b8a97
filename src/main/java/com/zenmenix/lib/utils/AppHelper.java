package com.zenmenix.lib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the library helpers, which have no context of their own.
 */
public class AppHelper {
    /** The build's debug setting; set before init. */
    public static boolean debugFlag = false;

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
