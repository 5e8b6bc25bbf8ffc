package app.calreza;

/**
 * Build constants for the calreza module. DEBUG is false, matching the release build type.
 */
public final class CalreZaBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.quavatro.ingkee.calreza";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
