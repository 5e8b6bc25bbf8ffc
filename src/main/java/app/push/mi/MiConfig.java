package app.push.mi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class MiConfig {
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  /**
   * Fixed at build time for the release type; change the build configuration instead.
   */
  public static final boolean DEBUG = false;
  public static final String PACKAGE = "tech.fenmeria.comm.push.platform.mi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
