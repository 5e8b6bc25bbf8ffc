/*
 * Wraps an unsigned 16-bit value held in an int, which is built with valueOf or read from a
 * ByteBuffer, written back with write, and carried across Android Parcels as a full int. valueOf
 * returns the shared ZERO instance for 0 and a new instance for any other value. Equality and
 * hashing use the stored int directly.
 */
package tech.fenmeria.comm.conn.core.uint;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import app.util.misc.CommonUtils;
import app.util.bytes.ByteBufferReader;

public final class UInt16 implements Parcelable{
    public static final int SIZE = Short.BYTES;
    public static final int UINT16_MAX =0xffff;
    public static final UInt16 ZERO = new UInt16(0);

    public final int value;

    public UInt16(int value) {
        this.value = value;
    }


    /**
     * Create a new UInt16
     * @param value The value of UInt16 want to be created
     * @return The corresponding UInt16
     */
    public static UInt16 valueOf(int value){
        if (value == 0){
            return ZERO;
        }
        // Only values whose set bits all lie within 0xFFFF pass this check, so negatives and
        // anything above 65535 fail it; for 0x1234 the mask leaves 0x1234 unchanged.
        CommonUtils.checkArgument((value & UINT16_MAX) == value);
        // The cast applies before the mask: for 0xFFFF the short is -1, and masking with 0xFFFF
        // restores 65535.
        return new UInt16((short) value & UINT16_MAX);
    }

    /**
     * Read a UInt16 from the buffer
     * @return The uint16 read from buffer
     */
    public static UInt16 read(@NonNull ByteBuffer buffer){
        return valueOf(ByteBufferReader.readUnsignedShort(buffer));
    }

    public int toUnsignedInt(){
        return value & UINT16_MAX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UInt16.class != o.getClass()) return false;

        UInt16 that = (UInt16) o;

        return value == that.value;
    }

    public void write(@NonNull ByteBuffer stream){
        // Only the low 16 bits are written, in the buffer's current byte order.
        stream.putShort((short) value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return "UInt16{" +
                "0x" + Integer.toHexString(value) +
                '}';
    }


    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a full int; the Parcel constructor below reads it back with readInt, so both
        // sides must keep the same type.
        dest.writeInt(value);
    }

    public static final Parcelable.Creator<UInt16> CREATOR = new Creator<UInt16>() {
        @Override
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override
        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    public UInt16 (Parcel in){
        value = in.readInt();
    }
}
