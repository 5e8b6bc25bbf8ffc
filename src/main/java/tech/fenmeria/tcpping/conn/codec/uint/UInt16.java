/*
 * An unsigned 16-bit value stored in an int, which Netty buffers read and write as two bytes and
 * Android Parcels carry as a full int. of validates the range and reuses ZERO for 0.
 */
package tech.fenmeria.tcpping.conn.codec.uint;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import app.core.tcp.connection.util.Tasks;

/**
 * An immutable unsigned 16-bit integer, from 0x0000 to 0xffff inclusive.
 */
public final class UInt16 implements Parcelable {
  public static final int UINT16_MAX = 0xffff;

  public static final UInt16 ZERO = new UInt16(0);

  public static final int SIZE = 2;

  public final int value;

  public UInt16(int value) {
    this.value = value;
  }

  /**
   * Masks to the low 16 bits, so a value outside 0..0xffff passed to the public constructor still
   * reads back in range.
   */
  public int getUnsignedValue() {
    return this.value & 0xffff;
  }

  public static UInt16 read(ByteBuf buffer) {
    return UInt16.of(buffer.readUnsignedShort());
  }

  public static UInt16 of(int value) {
    if (value == 0) {
      return ZERO;
    }
    // Rejects any bits above 16, e.g. 0x10000. For 0xffff, the cast gives -1 and the mask turns it
    // back into 65535.
    Tasks.checkArgument((value & UINT16_MAX) == value);
    return new UInt16((short) value & UINT16_MAX);
  }

  /**
   * writeShort writes only the low 16 bits; read gives back 0..65535 through readUnsignedShort.
   */
  public void write(ByteBuf buffer) {
    buffer.writeShort(this.value);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    Class<?> oClass = (o != null) ? o.getClass() : null;
    // An exact class match is required, so subclasses or nulls are never equal.
    if (!UInt16.class.equals(oClass)) {
      return false;
    }

    return this.value == ((UInt16) o).value;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public String toString() {
    return "UInt16{" + "0x" + Integer.toHexString(value) + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.value);
  }

  public static final Creator<UInt16> CREATOR = new Creator<UInt16>() {
    @Override
    public UInt16 createFromParcel(Parcel in) {
      return new UInt16(in);
    }

    @Override
    public UInt16[] newArray(int size) {
      return new UInt16[size];
    }
  };

  public UInt16(Parcel in) {
    value = in.readInt();
  }
}
