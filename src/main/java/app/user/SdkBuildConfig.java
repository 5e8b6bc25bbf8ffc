/*
 * Fixed build constants: a release build with debugging off, version code 1, version name 1.0.
 */
package app.user;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.fenmeria.user";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
