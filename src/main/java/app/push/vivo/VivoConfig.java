package app.push.vivo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class VivoConfig {
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  /**
   * Fixed at build time for the release type; change the build configuration, not this file.
   */
  public static final boolean DEBUG = false;
  public static final String PACKAGE = "tech.fenmeria.comm.push.platform.vivo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
