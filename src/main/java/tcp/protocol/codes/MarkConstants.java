/*
 * Values for ProtocolPacket's basic byte, which defaults to MARK_NORMAL.
 */
package tcp.protocol.codes;

import q.a.e0.f.f.uint.UInt8;

public final class MarkConstants {
  public static final UInt8 MARK_NORMAL = UInt8.of(0x00);
  public static final UInt8 MARK_SPECIAL = UInt8.of(0x01);
}
