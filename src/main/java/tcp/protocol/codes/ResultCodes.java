/*
 * Result codes; RES_SUCCESS and RES_NONE are separate constants sharing value 0, ProtocolPacket's
 * default rescode.
 */
package tcp.protocol.codes;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public final class ResultCodes {
  public static final UInt16 RES_SUCCESS = UInt16.of(0);
  public static final UInt16 RES_NONE = UInt16.of(0);
  public static final UInt16 RES_113 = UInt16.of(113);
  public static final UInt16 RES_114 = UInt16.of(114);
  public static final UInt16 RES_115 = UInt16.of(115);
  public static final UInt16 RES_116 = UInt16.of(116);
  public static final UInt16 RES_117 = UInt16.of(117);
}
