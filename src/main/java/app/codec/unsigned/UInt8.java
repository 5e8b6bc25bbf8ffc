/*
 * Wraps an 8-bit unsigned quantity in a byte holding the raw bits. It reuses cached instances for
 * 0 to 2 and reads and writes single bytes through a ByteBuffer.
 */
package app.codec.unsigned;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import app.util.bytes.ByteBufferReader;
import app.util.misc.CommonUtils;

/**
 * 模拟无符号整型，在 Java 中用 byte 模拟
 */
public final class UInt8 {
    public static final int ONE = 1;
    /**
     * Raw bits; values 128 to 255 are stored negative, e.g. 200 is held as -56.
     */
    public final byte value;

    /**
     * 无符号字节上限为 255
     */
    public static final int MAX_VALUE = 0xff;

    public UInt8(byte value) {
        this.value = value;
    }

    /**
     * 0 到 2 返回缓存的实例
     */
    public static UInt8 of(int value) {
        if (value < CACHED.length && value >= 0) {
            return CACHED[value];
        }
        // Values outside the cache must lie in 0..255; a negative input fails here because masking
        // changes it, e.g. -1 masks to 255.
        CommonUtils.checkArgument((0xff & value) == value);
        return new UInt8((byte) (0xff & (byte) value));
    }

    public static final UInt8[] CACHED = {
            new UInt8((byte) 0),
            new UInt8((byte) 1),
            new UInt8((byte) 2),
    };

    public int toInt() {
        // Masks off sign extension, turning the stored -56 back into 200.
        return 0xff & value;
    }

    public static UInt8 read(@NonNull ByteBuffer buffer) {
        return UInt8.of(ByteBufferReader.readUnsignedByte(buffer));
    }

    public void write(@NonNull ByteBuffer buffer) {
        buffer.put(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt8 uInt8 = (UInt8) o;

        return value == uInt8.value;
    }

    @Override
    public int hashCode() {
        // hashCode uses the signed byte, so 255 hashes as -1.
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return "UInt8{" + toInt() + '}';
    }


}
