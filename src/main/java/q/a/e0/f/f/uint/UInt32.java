/*
 * Wraps an unsigned 32-bit value in a Java int, reinterpreting the sign bit, and reads or writes
 * it as four bytes on a Netty ByteBuf.
 */
package q.a.e0.f.f.uint;

import io.netty.buffer.ByteBuf;

import app.core.tcp.connection.util.Tasks;

public final class UInt32 {

    public static final long MAX_VALUE = 0xffffffffL;

    public static final UInt32 ZERO = new UInt32(0);

    public final int value;

    public UInt32(int value) {
        this.value = value;
    }

    public static UInt32 of(long value) {
        if (value == 0) {
            // Zero returns the shared ZERO instance; equals compares value, so callers must not
            // rely on identity.
            return ZERO;
        }

        // Rejects values outside 0..0xffffffff: of(-1L) fails because -1 & MAX_VALUE is
        // 4294967295, while of(4294967295L) passes and stores int -1.
        Tasks.checkArgument((value & MAX_VALUE) == value);
        return new UInt32((int) (value & MAX_VALUE));
    }

    public static UInt32 read(ByteBuf buf) {
        return of(buf.readUnsignedInt());
    }

    public long toLong() {
        // Masking undoes the sign reinterpretation, so a stored -1 comes back as 4294967295.
        return value & MAX_VALUE;
    }

    public void write(ByteBuf buf) {
        buf.writeInt(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || UInt32.class != o.getClass()) {
            return false;
        }

        final UInt32 uInt32 = (UInt32) o;
        return value == uInt32.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "UInt32{" + toLong() + "}";
    }
}
