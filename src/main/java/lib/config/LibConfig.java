/*
 * Compile-time build constants for the library: package name, release build type, version 2.3.2 as
 * code 2320, debug off.
 */
package lib.config;

public final class LibConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.example.lib";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.3.2";

  public static final int VERSION_CODE = 2320;

  public static final boolean DEBUG = false;
}
