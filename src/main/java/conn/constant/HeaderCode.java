/*
 * Sixteen-bit header version codes. Each alias field refers to the same object as its base field,
 * and Packet defaults its version to HEAD_5_ALIAS.
 */
package conn.constant;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public final class HeaderCode {
    public static final UInt16 HEAD_3 = UInt16.valueOf(3);
    public static final UInt16 HEAD_2 = UInt16.valueOf(2);
    public static final UInt16 HEAD_4 = UInt16.valueOf(4);
    public static final UInt16 HEAD_4_ALIAS = HeaderCode.HEAD_4;
    public static final UInt16 HEAD_5 = UInt16.valueOf(5);
    public static final UInt16 HEAD_5_ALIAS = HeaderCode.HEAD_5;
}
