/*
 * Converts a Packet to and from its binary form. decode reads the fixed header fields in a set
 * order, then a length-prefixed body, then a length-prefixed header block only when the mark
 * carries the flag. encode writes the same fields in the same order into a buffer sized by
 * getTotalLength, so both directions have to stay field-for-field in step.
 */
package app.conn.codec;

import conn.constant.PacketMark;
import conn.frame.Packet;
import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt8;
import androidx.annotation.NonNull;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public class BodyCodec {

    @NonNull
    public static Packet decode(@NonNull final byte[] array) throws RuntimeException {
        // wrap shares the array without copying it. Bytes after the end of the packet are left
        // unread.
        ByteBuffer buffer = ByteBuffer.wrap(array);

        return decodeBuffer(buffer);
    }

    @NonNull
    public static Packet decodeBuffer(@NonNull final ByteBuffer buffer) throws RuntimeException {
        Packet message = new Packet();

        message.mark = UInt8.read(buffer);
        message.version = UInt16.read(buffer);
        message.basic = UInt8.read(buffer);
        message.cmd = UInt16.read(buffer);
        message.seq = UInt16.read(buffer);
        message.uid = UInt32.read(buffer);
        message.session = UInt32.read(buffer);
        message.rescode = UInt16.read(buffer);

        // The length is taken as an int; readBytes rejects negative values.
        int bodyLength = UInt32.read(buffer).value;
        byte[] body = readBytes(buffer, bodyLength);
        message.setBody(body, true);

        // The header block follows the body only when the mark flags it
        if (PacketMark.isFlagInt(message.mark.toInt())) {
            int headerLength = UInt32.read(buffer).value;
            byte[] header = readBytes(buffer, headerLength);
            message.setHeaderBytes(header, true);
        }

        return message;
    }

    private static byte[] readBytes(final ByteBuffer buffer, final int length) {
        // The check runs before any read, so a bad length leaves the position unmoved. For
        // example, a length of 10 with 6 bytes remaining, or a length of -1, throws
        // BufferUnderflowException.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }


    @NonNull
    public static byte[] encode(@NonNull final Packet message) throws RuntimeException {
        // If the fields written exceed this size, put throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(message.getTotalLength());

        message.mark.write(buffer);
        message.version.write(buffer);
        message.basic.write(buffer);
        message.cmd.write(buffer);
        message.seq.write(buffer);
        message.uid.write(buffer);
        message.session.write(buffer);
        message.rescode.write(buffer);
        message.getBodyLength().write(buffer);
        buffer.put(message.getBody());

        byte[] headerBytes = message.getHeaderBytes();
        // The header block is written only when both the flag is set and header bytes exist.
        if (PacketMark.isFlagInt(message.mark.toInt()) && headerBytes != null) {
            message.getHeadLength().write(buffer);
            buffer.put(headerBytes);
        }

        return buffer.array();
    }
}
