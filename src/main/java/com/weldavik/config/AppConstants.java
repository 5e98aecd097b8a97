package com.weldavik.config;

import android.graphics.Typeface;

/**
 * App-wide values: the splash ad's id and the typefaces loaded once and shared by the text views.
 */
public class AppConstants {
    /** Ad id of the splash banner. */
    public static final String appBuildId = "YOUR_SPLASH_AD_ID";

    public static Typeface typefaceTimesRegular;
    public static Typeface typefaceTimesBold;
    public static Typeface typefaceLatoRegular;
    public static Typeface typefaceLatoBold;
    public static Typeface typefaceLoraRegular;
}
