/*
 * Compile-time build constants for the application; Java inlines these static finals into any code
 * that reads them.
 */
package app.config;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.example.android.lib_domestic";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "";

  public static final int VERSION_CODE = -1;

  public static final boolean DEBUG = false;
}
