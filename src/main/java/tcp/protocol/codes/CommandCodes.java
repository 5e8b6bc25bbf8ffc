package tcp.protocol.codes;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

/**
 * Values for the 16-bit cmd field, so each must fit in 0..65535.
 */
public final class CommandCodes {
  public static final UInt16 CMD_16384 = UInt16.of(16384);
  public static final UInt16 CMD_16387 = UInt16.of(16387);
  /**
   * LoginSession sends this and acts only on inbound packets whose cmd equals it.
   */
  public static final UInt16 CMD_LOGIN = UInt16.of(16388);
  public static final UInt16 CMD_16403 = UInt16.of(16403);
  public static final UInt16 CMD_16386 = UInt16.of(16386);
  public static final UInt16 CMD_20483 = UInt16.of(20483);
  public static final UInt16 CMD_20484 = UInt16.of(20484);
  public static final UInt16 CMD_21 = UInt16.of(21);
  public static final UInt16 CMD_19460 = UInt16.of(19460);
  public static final UInt16 CMD_16416 = UInt16.of(16416);
  public static final UInt16 CMD_45058 = UInt16.of(45058);
  public static final UInt16 CMD_16389 = UInt16.of(16389);

  public static final UInt16 CMD_16401 = UInt16.of(16401);
  public static final UInt16 CMD_16402 = UInt16.of(16402);

  /** The handshake, and the long link's subscribe (bus), push and push-ack commands. */
  public static final UInt16 CMD_HANDSHAKE = CMD_16387;
  public static final UInt16 CMD_BUS = CMD_19460;
  public static final UInt16 CMD_PUSH = CMD_16389;
  public static final UInt16 CMD_ACK = CMD_16401;
}
