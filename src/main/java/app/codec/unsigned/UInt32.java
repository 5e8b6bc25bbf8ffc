/*
 * Wraps a 32-bit unsigned quantity in an int that keeps the raw bits. It converts to long for
 * arithmetic and reads or writes itself in a ByteBuffer as four bytes.
 */
package app.codec.unsigned;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import app.util.bytes.ByteBufferReader;
import app.util.misc.CommonUtils;

/**
 * 模拟无符号整型，在 Java 中用 int 模拟
 */
public final class UInt32 {

    /**
     * Raw bits; values above Integer.MAX_VALUE are stored negative, e.g. 4294967295 is held as -1.
     */
    public final int value;

    /**
     * 无符号 32 位整型上限为 4294967295
     */
    public static final long MAX_VALUE = 0xffffffffL;

    public UInt32(int value) {
        this.value = value;
    }

    public long toLong() {
        return 0xffffffffL & value;
    }

    public static UInt32 of(long value) {
        if (value == 0) {
            return ZERO;
        }
        // Rejects anything outside 0..MAX_VALUE, such as -1 or 4294967296, before narrowing to
        // int.
        CommonUtils.checkArgument((0xffffffffL & value) == value);
        return new UInt32((int) (0xffffffffL & (int) value));
    }

    public static final UInt32 ZERO = new UInt32(0);

    public static UInt32 read(@NonNull ByteBuffer buffer) {
        return UInt32.of( ByteBufferReader.readUnsignedInt(buffer) );
    }

    public void write(@NonNull ByteBuffer buffer) {
        // Writes the four raw bytes in the buffer's byte order and advances its position.
        buffer.putInt(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt32 uInt32 = (UInt32) o;

        return value == uInt32.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return "UInt32{" + toLong() + '}';
    }
}
