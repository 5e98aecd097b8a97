/*
 * Compile-time constants for this release build: debug flag, application id, build type, flavor,
 * version code and name, and a feature switch.
 */
package com.weldavik;

public final class AppInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weldavik";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenmenix";
  public static final int VERSION_CODE = 2320;
  public static final String VERSION_NAME = "2.3.2";

  public static final boolean ENABLE_FEATURE = false;
}
