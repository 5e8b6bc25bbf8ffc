/*
 * Byte values for a packet's basic field; Packet starts as REQUEST.
 */
package conn.constant;

import app.codec.unsigned.UInt8;

public final class BasicType {
    public final static UInt8 REQUEST  = UInt8.of(0);
    public final static UInt8 RESPONSE = UInt8.of(1);
}
