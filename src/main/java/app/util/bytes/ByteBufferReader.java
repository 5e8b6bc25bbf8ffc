/*
 * Static helpers read unsigned values from a ByteBuffer by widening each signed read and masking
 * off the sign bits, returning the next wider type. Methods without a position advance the
 * buffer's position, while the "At" variants read at absolute indexes and leave the position
 * unchanged.
 */
package app.util.bytes;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * A general ByteBuffer reader that supports reading integer out of data that is encoded as unsigned
 */
public class ByteBufferReader {
    public static short readUnsignedByte(@NonNull ByteBuffer buf) {
        return (short) (buf.get() & 0xff);
    }

    public static short readUnsignedByteAt(@NonNull ByteBuffer buf, int pos) {
        return (short) (buf.get(pos) & 0xff);
    }

    public static long readUnsignedInt(@NonNull ByteBuffer buf) {
        // The long mask makes 0xFFFFFFFF read as 4294967295 rather than -1.
        return buf.getInt() & 0xffffffffL;
    }

    public static long readUnsignedIntAt(@NonNull ByteBuffer buf, int pos) {
        return buf.getInt(pos) & 0xffffffffL;
    }

    public static int readUnsignedInt24(@NonNull ByteBuffer buf) {
        // The three bytes are combined most significant first whatever the buffer's byte order, so
        // 0x01 0x02 0x03 gives 0x010203 = 66051.
        return ((buf.get() & 0xff) << 16) | ((buf.get() & 0xff) << 8) | (buf.get() & 0xff);
    }

    public static int readUnsignedInt24At(@NonNull ByteBuffer buf, int pos) {
        return ((buf.get(pos) & 0xff) << 16) | ((buf.get(pos + 1) & 0xff) << 8) | (buf.get(pos + 2) & 0xff);
    }

    public static int readUnsignedShort(@NonNull ByteBuffer buf) {
        return buf.getShort() & 0xffff;
    }

    public static int readUnsignedShortAt(@NonNull ByteBuffer buf, int pos) {
        return buf.getShort(pos) & 0xffff;
    }
}
