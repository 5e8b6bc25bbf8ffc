/*
 * Wraps an unsigned 8-bit value in a Java byte, reinterpreting the sign bit, and reads or writes
 * it as a single byte on a Netty ByteBuf.
 */
package q.a.e0.f.f.uint;

import io.netty.buffer.ByteBuf;

import app.core.tcp.connection.util.Tasks;

public final class UInt8 {

    public static final int MAX_VALUE = 0xff;
    public static final int MAX_SIZE = 1;

    /**
     * Shared instances for 0, 1 and 2, which of returns instead of allocating new ones.
     */
    public static final UInt8[] CACHE = {new UInt8((byte) 0), new UInt8((byte) 1), new UInt8((byte) 2)};

    public final byte value;

    public UInt8(byte value) {
        this.value = value;
    }

    public static UInt8 of(int value) {
        if (value < CACHE.length && value >= 0) {
            return CACHE[value];
        }
        // Values outside 0..255 fail here: of(200) passes and stores byte -56, while of(256) and
        // of(-1) both fail the mask check.
        Tasks.checkArgument((value & 0xff) == value);
        return new UInt8((byte) (value & 0xff));
    }

    public static UInt8 read(ByteBuf buf) {
        return of(buf.readUnsignedByte());
    }

    public int toInt() {
        // Masking restores the unsigned form, so a stored -56 returns 200.
        return (int) value & 0xff;
    }

    public void write(ByteBuf buf) {
        buf.writeByte(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || UInt8.class != o.getClass()) {
            return false;
        }

        final UInt8 uInt8 = (UInt8) o;
        return value == uInt8.value;
    }

    @Override
    public int hashCode() {
        // Hashes the signed byte, for example -56 for 200, which stays consistent with equals.
        return (int) value;
    }

    @Override
    public String toString() {
        return "UInt8{" + toInt() + "}";
    }
}
