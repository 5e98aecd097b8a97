package com.weldavik.config;

import android.graphics.Typeface;

/**
 * App-wide values: the splash ad's id and the typefaces loaded once and shared by the text views.
 */
public class AppConstants {
    /** Ad id of the splash banner. */
    public static final String appBuildId = "YOUR_SPLASH_AD_ID";

    public static Typeface typefaceItalic;
    public static Typeface typefaceRegular;
    public static Typeface typefaceMedium;
    public static Typeface typefaceBold;
    public static Typeface typefaceLight;
}
