/*
 * Static helpers for one AddressSegment: four forward to the segment, while testBit and isOneBit
 * read its value and bit count and throw IndexOutOfBoundsException for an index outside zero to
 * bitCount minus one.
 */
package ipaddr.support;

import ipaddr.support.util.spliterator.AddressSpliterator;

import inet.ipaddr.AddressComponent;
import inet.ipaddr.AddressSegment;

public final class SegmentDefaults {
	public static AddressSpliterator spliterator(AddressSegment seg) {
		return seg.spliterator_2();
	}
	
	public static AddressComponent getLower(AddressSegment seg) {
		return seg.getLower();
	}
	public static AddressComponent getUpper(AddressSegment seg) {
		return seg.getUpper();
	}
	public static AddressComponent reverseBits(AddressSegment seg, boolean perByte) {
		return seg.reverseBits(perByte);
	}
	public static AddressComponent reverseBytes(AddressSegment seg) {
		return seg.reverseBytes();
	}
	/**
	 * Counts from the low end: with 8 bits and value 128, testBit(7) masks 1<<7 and returns true.
	 */
	public static boolean testBit(AddressSegment seg, int index) {
		int value = seg.getSegmentValue();
		int bitCount = seg.getBitCount();
		if(index < 0 || index >= bitCount) {
			throw new IndexOutOfBoundsException();
		}
		return (value & (1 << index)) != 0;
	}
	public static boolean isOneBit(AddressSegment seg, int index) {
		int value = seg.getSegmentValue();
		int bitCount = seg.getBitCount();
		if(index < 0 || index >= bitCount) {
			throw new IndexOutOfBoundsException();
		}
		// Counts from the high end, so isOneBit(0) on that value masks 1<<(8-1), also true.
		return (value & (1 << bitCount - (index + 1))) != 0;
	}
}
