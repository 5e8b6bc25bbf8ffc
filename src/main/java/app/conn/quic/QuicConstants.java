/*
 * Fixed QUIC settings: debug off, release build type, -1 as the invalid value, plus a channel tag
 * and an empty string.
 */
package app.conn.quic;

/**
 * QUIC 常量
 */
public final class QuicConstants {
    /** 开启DEBUG模式 */
    public static final boolean DEBUG = false;

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 无效值 */
    public static final int INVALID_VALUE = -1;

    public static final String CHANNEL_TAG = "tech.fenmeria.comm.conn.quic_channel";

    public static final String EMPTY = "";
}
