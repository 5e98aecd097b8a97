package com.weldavik.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weldavik.libplayer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2320;
  public static final String VERSION_NAME = "2.3.2";
}
