/*
 * Holds compile-time flags, the channel name, the build type and sentinel values for absent
 * numbers and strings.
 */
package tech.fenmeria.comm.conn.tcp;

public final class TcpConstants {

    public static final boolean DEBUG = false;

    public static final String CHANNEL_NAME = "tech.fenmeria.comm.conn.tcp_channel";
    public static final String BUILD_TYPE = "release";

    public static final int NO_VALUE = -1;

    public static final String EMPTY = "";
}
