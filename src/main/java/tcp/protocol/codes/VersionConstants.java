/*
 * Protocol versions 3 and 2; new packets default to VERSION_CURRENT.
 */
package tcp.protocol.codes;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public final class VersionConstants {

  public static final UInt16 VERSION_CURRENT = UInt16.of(0x0003);

  public static final UInt16 VERSION_PREVIOUS = UInt16.of(0x0002);
}
