/*
 * Mutable holder for one protocol packet: header fields as unsigned wrappers, the body and extra
 * header bytes, and their decoded text forms, with defaults that describe an empty packet.
 * totalLength and validate tie the length fields to the byte arrays using the 24-byte fixed
 * header.
 */
package tcp.protocol;

import java.nio.charset.Charset;
import java.util.Arrays;

import q.a.e0.f.f.uint.UInt32;
import q.a.e0.f.f.uint.UInt8;
import app.core.tcp.connection.util.Tasks;

import tcp.protocol.codes.MarkConstants;
import tcp.protocol.codes.MarkUtils;
import tcp.protocol.codes.VersionConstants;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public final class ProtocolPacket {
  /**
   * byte{bits}
   *   mark_1                 8
   *   version_2              16
   *   basic_1                8
   *   cmd_2*                 16
   *   seq_2*                 16
   *   uid_4**                32
   *   session_4**            32
   *   rescode_2*             16
   *   bodyLen_2              16
   *   body_v                 [0..65535]
   *   headLen_4***           32
   *   header_v
   *
   * -----------------------------------------
   * body length=bodyLen
   * header length=headLen
   */
  public UInt8 mark = MarkUtils.MARK_LONG;

  public UInt16 version = VersionConstants.VERSION_CURRENT;

  public UInt8 basic = MarkConstants.MARK_NORMAL;

  /**
   * Null until set; CMD_LOGIN.equals(cmd) in LoginSession is then false, so such a packet is
   * ignored there.
   */
  public UInt16 cmd = null;

  public UInt16 seq = null;

  public UInt32 uid = null;

  public UInt32 session = null;

  /**
   * LoginSession substitutes 2004 only when this is null, so the default 0 is passed on as a real
   * code.
   */
  public UInt16 rescode = UInt16.of(0);

  public UInt16 bodyLength = UInt16.of(0);

  public byte[] body = EMPTY_BYTES;

  public UInt32 headLength = UInt32.of(0L);

  public byte[] header = EMPTY_BYTES;

  public String text = "";

  public String headerInJson = "";

  /**
   * Example: a 10-byte body and no extra header give 10 + 24 + 0 = 34 bytes.
   */
  public int totalLength() {
    return bodyLength.getUnsignedValue() + FIXED_HEADER_LENGTH
      + headLength.value;
  }

  /**
   * Each byte array must be exactly as long as its length field; the defaults, empty arrays with
   * both lengths 0, pass.
   */
  public void validate() {
    Tasks.checkState(bodyLength.getUnsignedValue() >= 0);
    Tasks.checkState(body.length == bodyLength.getUnsignedValue());
    Tasks.checkArgument(headLength.toLong() >= 0);
    Tasks.checkArgument(header.length == headLength.toLong());
  }

  public static final Charset UTF8 = Charset.forName("UTF-8");
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final int VERSION_LENGTH = 2;
  public static final int UID_LENGTH = 4;
  /**
   * 1 mark + 2 version + 1 basic + 2 each for cmd, seq and rescode + 4 each for uid and session =
   * 18 bytes.
   */
  public static final int BASIC_HEADER_LENGTH = 1 + VERSION_LENGTH + 1 + VERSION_LENGTH * 3
    + UID_LENGTH * 2;
  /**
   * Adds the 2-byte bodyLen and 4-byte headLen fields: 18 + 2 + 4 = 24.
   */
  public static final int FIXED_HEADER_LENGTH = BASIC_HEADER_LENGTH + VERSION_LENGTH + UID_LENGTH;


  @Override
  public String toString() {
    return "InkeProtocol{" +
      "mark=" + mark +
      ", version=" + version +
      ", basic=" + basic +
      ", cmd=" + cmd +
      ", seq=" + seq +
      ", uid=" + uid +
      ", session=" + session +
      ", rescode=" + rescode +
      ", bodyLength=" + bodyLength +
      ", body=" + Arrays.toString(body) +
      ", headLen=" + headLength +
      ", header=" + Arrays.toString(header) +
      ", text='" + text + '\'' +
      ", headerInJson='" + headerInJson + '\'' +
      '}';
  }
}
