/*
 * Holds a 64-bit value meant as unsigned in a plain long and reads or writes it as eight bytes on
 * a Netty ByteBuf.
 */
package q.a.e0.f.f.uint;

import io.netty.buffer.ByteBuf;

import app.core.tcp.connection.util.Tasks;

public final class UInt64 {

    /**
     * All 64 bits are set, so as a signed long this constant equals -1L.
     */
    public static final long MAX_VALUE = 0xffffffffffffffffL;

    public static final UInt64 ZERO = new UInt64(0);

    public final long value;

    public UInt64(long value) {
        this.value = value;
    }

    public static UInt64 of(long value) {
        if (value == 0) {
            return ZERO;
        }

        // Because MAX_VALUE has every bit set, masking leaves any long unchanged, so this check
        // passes for every input, negative values included.
        Tasks.checkArgument((value & MAX_VALUE) == value);
        return new UInt64(value);
    }

    public static UInt64 read(ByteBuf buf) {
        return of(buf.readLong());
    }

    public long toLong() {
        // The mask keeps every bit, so this returns value unchanged; a value at or above 2^63
        // stays negative, for example 0xffffffffffffffffL gives -1.
        return value & MAX_VALUE;
    }

    public void write(ByteBuf buf) {
        buf.writeLong(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || UInt64.class != o.getClass()) {
            return false;
        }

        final UInt64 uInt64 = (UInt64) o;
        return value == uInt64.value;
    }

    @Override
    public int hashCode() {
        // Uses only the low 32 bits, so values that differ only in their upper half share a hash,
        // which equals still tells apart.
        return (int) value;
    }

    @Override
    public String toString() {
        return "UInt64{" + value + "}";
    }
}
