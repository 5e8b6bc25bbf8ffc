/*
 * Build settings: the debug flag is off, the protocol package name, release build type, version 1
 * ("1.0").
 */
package push.protocol;

/**
 * <p>Info</p>
 * 配置常量类
 */
public final class PushConstants {

    public static final boolean DEBUG = false;
    public static final String PROTOCOL_PACKAGE = "tech.fenmeria.comm.protocol";

    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
