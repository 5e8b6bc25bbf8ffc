package app.radar;

/**
 * 本地构建信息类
 */
public final class RadarBuildInfo {

    /** Radar DEBUG */
    public static final boolean DEBUG = false;
    /** Radar APPLICATION_ID */
    public static final String APPLICATION_ID = "com.example.radar";
    /** Radar BUILD_TYPE */
    public static final String BUILD_TYPE = "release";

    /** Radar VERSION_CODE */
    public static final int VERSION_CODE = 1;
    /** Radar VERSION_NAME */
    public static final String VERSION_NAME = "1.0";

}
