/*
 * Tests the top bit of a mark given as UInt8, packet, byte or int.
 */
package tcp.protocol.codes;

import q.a.e0.f.f.uint.UInt8;

import tcp.protocol.ProtocolPacket;

public class MarkUtils {
  public static final UInt8 MARK_SHORT = UInt8.of(0x09);

  /**
   * 0x89 has the 0x80 bit set and MARK_SHORT's 0x09 does not, so only MARK_LONG passes.
   */
  public static final UInt8 MARK_LONG = UInt8.of(0x89);
  // highest bit of the mark byte (0x80)
  public static final int ENCRYPT_FLAG = 1 << 7;

  public static boolean hasFlagMark(UInt8 mark) {
    return (mark.toInt() & ENCRYPT_FLAG) == ENCRYPT_FLAG;
  }

  public static boolean packetHasFlag(ProtocolPacket protocol) {
    return hasFlagMark(protocol.mark);
  }

  /**
   * A signed byte 0x89 is -119, widened to 0xFFFFFF89, and masking still yields 0x80.
   */
  public static boolean byteHasFlag(byte mark) {
    return (mark & ENCRYPT_FLAG) == ENCRYPT_FLAG;
  }

  public static boolean intHasFlag(int mark) {
    return (mark & ENCRYPT_FLAG) == ENCRYPT_FLAG;
  }
}
