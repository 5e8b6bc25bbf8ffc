/*
 * Sixteen-bit command codes for a packet's cmd field, plus three ordered command sequences built
 * from those codes.
 */
package conn.constant;

import java.util.Arrays;
import java.util.List;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public final class Command {

    public static final UInt16 AUTH_REQUEST = UInt16.valueOf(0x4003);

    public static final UInt16 AUTH_RESPONSE = UInt16.valueOf(0x4004);
    @Deprecated
    public static final UInt16 LEGACY_REQUEST = UInt16.valueOf(0x4013);
    public static final UInt16 KEEPALIVE = UInt16.valueOf(0x4002);
    @Deprecated
    public static final UInt16 LEGACY_ACK = UInt16.valueOf(0x5003);
    @Deprecated
    public static final UInt16 LEGACY_PING = UInt16.valueOf(0x5004);
    /**
     * Unlike its neighbours, PING is written in decimal: 21 is 0x15.
     */
    public static final UInt16 PING = UInt16.valueOf(21);


    public static final UInt16 TEXT_MESSAGE = UInt16.valueOf(0x4C04);

    public static final UInt16 QUERY = UInt16.valueOf(0x4020);

    public static final UInt16 BATCH_QUERY = UInt16.valueOf(0xB002);

    public static final UInt16 NOTIFY = UInt16.valueOf(0x4005);


    public static final UInt16 LIST = UInt16.valueOf(0x4011);

    public static final UInt16 LIST_RESPONSE = UInt16.valueOf(0x4012);


    public static final UInt16 SEND = UInt16.valueOf(0x4015);

    /**
     * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException.
     * All three sequences start with AUTH_REQUEST and differ only in what follows it.
     */
    public static final List<UInt16> PRIMARY_CHAIN = Arrays.asList(AUTH_REQUEST, TEXT_MESSAGE, QUERY);
    public static final List<UInt16> SECONDARY_CHAIN = Arrays.asList(AUTH_REQUEST, BATCH_QUERY, TEXT_MESSAGE);
    public static final List<UInt16> FALLBACK_CHAIN = Arrays.asList(AUTH_REQUEST, TEXT_MESSAGE);
}
