/*
 * Tests whether a mark has the 0x80 bit that signals an extended length field, given a Packet, a
 * UInt8, a raw byte or an int.
 */
package conn.constant;

import androidx.annotation.NonNull;

import conn.frame.Packet;
import app.codec.unsigned.UInt8;

public class PacketMark {

    public static final int FLAG = 0x80;  //set when an extended length field follows.

    public static final UInt8 MARK_SHORT = UInt8.of(0x09);
    /**
     * 0x89 is 0x09 with FLAG set, so of these two marks only MARK_LONG passes the checks below.
     */
    public static final UInt8 MARK_LONG = UInt8.of(0x89);

    public static boolean isFlagPacket(@NonNull final Packet packet) {
        return isFlagMark(packet.mark);
    }

    //bit check.
    public static boolean isFlagMark(@NonNull final UInt8 mark) {
        return (mark.toInt() & FLAG) == FLAG;
    }

    public static boolean isFlagByte(final byte markByte) {
        return (markByte & FLAG) == FLAG;
    }

    public static boolean isFlagInt(final int mark) {
        return (mark & FLAG) == FLAG;
    }
}
