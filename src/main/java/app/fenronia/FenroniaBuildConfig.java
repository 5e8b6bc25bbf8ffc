/*
 * Release-build constants for this module: debugging off, its application id, and version code 1
 * named 1.0.
 */
package app.fenronia;

public final class FenroniaBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.fenmeria.fenronia";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
