/*
 * Compile-time build constants for the HTTP module: debug flag, application id, build type, and
 * version code and name.
 */
package app.http;

public final class HttpBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "tech.fenmeria.nvwahttp";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
