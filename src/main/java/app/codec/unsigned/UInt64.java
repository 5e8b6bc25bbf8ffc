/*
 * Wraps a 64-bit unsigned quantity in a long holding the raw bits, with a shared ZERO instance and
 * equality on those bits.
 */
package app.codec.unsigned;

import androidx.annotation.NonNull;

import app.util.misc.CommonUtils;

/**
 * 模拟无符号整型，在 Java 中用 long 模拟
 */
public final class UInt64 {
    public final long value;
    public static final UInt64 ZERO = new UInt64(0);

    public long toLong() {
        return ALL_BITS & value;
    }

    public static final long ALL_BITS = 0xffffffffffffffffL;

    public UInt64(long value) {
        this.value = value;
    }

    public static UInt64 of(long value) {
        if (value == 0) {
            return ZERO;
        }
        CommonUtils.checkArgument((ALL_BITS & value) == value);
        return new UInt64(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt64 uInt64 = (UInt64) o;

        return value == uInt64.value;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits, so 0x100000001 hashes as 1.
        return (int) value;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw signed long, so a value with the top bit set appears negative.
        return "UInt64{" + value + '}';
    }



}
