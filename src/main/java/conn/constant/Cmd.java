package conn.constant;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * Commands of business messages sent over the long link.
 */
public final class Cmd {

    /** A business message with a JSON body (the long link's SEND command). */
    public static final UInt16 COMMON = Command.SEND;

    private Cmd() {
    }
}
