/*
 * Build constants for the guava module: a release build type with DEBUG false, version name 1.0
 * and version code 1.
 */
package app.guava;

public final class GuavaBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.quavatro.ingkee.guava";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
