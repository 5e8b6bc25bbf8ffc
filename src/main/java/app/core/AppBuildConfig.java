/*
 * Compile-time build constants for a release build: debug off, version code 1, name 1.0.
 */
package app.core;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.fenmeria.comm";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
