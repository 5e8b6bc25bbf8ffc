/*
 * Fixed build constants for the library: a release build type, debug off, version code 1 and name
 * 1.0.
 */
package im.sdk;

public final class ImBuildConfig {
   public static final boolean DEBUG = false;
   public static final String LIBRARY_PACKAGE_NAME = "tech.fenmeria.newimcomponent";
   public static final String BUILD_TYPE = "release";
   public static final int VERSION_CODE = 1;
   public static final String VERSION_NAME = "1.0";
}
