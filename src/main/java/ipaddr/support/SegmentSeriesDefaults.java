/*
 * Static helpers for an AddressSegmentSeries that forward to the series or locate a single bit
 * across its segments.
 */
package ipaddr.support;

import ipaddr.support.util.spliterator.AddressSpliterator;

import inet.ipaddr.AddressComponent;
import inet.ipaddr.AddressSegment;
import inet.ipaddr.AddressSegmentSeries;

public final class SegmentSeriesDefaults {
	public static AddressSpliterator spliterator(AddressSegmentSeries series) {
		return series.spliterator_2();
	}
	
	public static AddressComponent getLower(AddressSegmentSeries series) {
		return series.getLower();
	}
	public static AddressComponent getUpper(AddressSegmentSeries series) {
		return series.getUpper();
	}
	public static AddressComponent reverseBits(AddressSegmentSeries series, boolean perByte) {
		return series.reverseBits(perByte);
	}
	public static AddressComponent reverseBytes(AddressSegmentSeries series) {
		return series.reverseBytes();
	}
	public static boolean testBit(AddressSegmentSeries series, int index) {
		// Turns a low-end index into a high-end one for the series' own isOneBit: with 32 bits,
		// testBit(0) asks for bit 31.
		return series.isOneBit(series.getBitCount() - (index + 1));
	}
	public static boolean isOneBit(AddressSegmentSeries series, int index) {
		int bitsPerSegment = series.getBitsPerSegment();
		// With 8 bits per segment, index 10 picks segment 1 and in-segment bit 2, masking 1<<5; no
		// range check here.
		int segIndex = index / bitsPerSegment;
		AddressSegment segment = series.getSegment(segIndex);
		return (segment.getSegmentValue() & (1 << bitsPerSegment - (index % bitsPerSegment + 1))) != 0;
	}
}
