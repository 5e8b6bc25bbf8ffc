/*
 * Static forwarding helpers for an AddressSection, each returning the result of a single method
 * call on the section with the remaining arguments passed through. Targets carry numeric suffixes:
 * the basic prefix, reordering and increment forms go to _2, the prefix forms taking an extra
 * boolean go to _3, and bit and byte reversal plus lower and upper go to _4. No state is kept
 * between calls.
 */
package ipaddr.support;

import ipaddr.support.util.spliterator.AddressSpliterator;

import inet.ipaddr.AddressComponent;
import inet.ipaddr.AddressSection;
import inet.ipaddr.AddressSegmentSeries;
import inet.ipaddr.AddressValueException;

public final class SectionDefaults {
	public static AddressSpliterator spliterator(AddressSection section) {
		return section.spliterator_2();
	}
	public static AddressSegmentSeries toPrefixBlock(AddressSection section) {
		return section.toPrefixBlock_2();
	}
	public static AddressSegmentSeries withoutPrefixLength(AddressSection section) {
		return section.withoutPrefixLength_2();
	}
	public static AddressSegmentSeries setPrefixLength(AddressSection section, int prefixLength) {
		return section.setPrefixLength_2(prefixLength);
	}
	@Deprecated
	public static AddressSegmentSeries removePrefixLength(AddressSection section) {
		return section.removePrefixLength_2();
	}
	public static AddressSegmentSeries adjustPrefixLength(AddressSection section, int adjustment) {
		return section.adjustPrefixLength_2(adjustment);
	}
	public static AddressSegmentSeries adjustPrefixBySegment(AddressSection section, boolean nextSegment) {
		return section.adjustPrefixBySegment_2(nextSegment);
	}
	/**
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static AddressSegmentSeries applyPrefixLength(AddressSection section, int prefixLength) {
		return section.applyPrefixLength_2(prefixLength);
	}
	/**
	 * reverseBits and reverseBitsSeries both call reverseBits_4 with the same flag; only the
	 * declared return type differs.
	 */
	public static AddressComponent reverseBits(AddressSection section, boolean perByte) {
		return section.reverseBits_4(perByte);
	}
	public static AddressComponent reverseBytes(AddressSection section) {
		return section.reverseBytes_4();
	}
	public static AddressSegmentSeries reverseBytesPerSegment(AddressSection section) {
		return section.reverseBytesPerSegment_2();
	}
	public static AddressSegmentSeries reverseSegments(AddressSection section) {
		return section.reverseSegments_2();
	}
	/**
	 * An AddressValueException from increment_2 or incrementBoundary_2 is not caught and reaches
	 * the caller.
	 */
	public static AddressSegmentSeries increment(AddressSection section, long incrementValue) throws AddressValueException {
		return section.increment_2(incrementValue);
	}
	public static AddressSegmentSeries incrementBoundary(AddressSection section, long increment) throws AddressValueException {
		return section.incrementBoundary_2(increment);
	}
	/**
	 * getLower and getUpper share getLower_4 and getUpper_4 with getLowerSeries and getUpperSeries
	 * at the end, which only narrow the return type to AddressSegmentSeries.
	 */
	public static AddressComponent getLower(AddressSection section) {
		return section.getLower_4();
	}
	public static AddressComponent getUpper(AddressSection section) {
		return section.getUpper_4();
	}

	/**
	 * withZeros, and zeroed in the overloads below, go to the _3 targets unchanged; these helpers
	 * do not read them.
	 */
	public static AddressSegmentSeries setPrefixLength(AddressSection section, int prefixLength, boolean withZeros) {
		return section.setPrefixLength_3(prefixLength, withZeros);
	}
	public static AddressSegmentSeries adjustPrefixLength(AddressSection section, int adjustment, boolean zeroed) {
		return section.adjustPrefixLength_3(adjustment, zeroed);
	}
	public static AddressSegmentSeries adjustPrefixBySegment(AddressSection section, boolean nextSegment, boolean zeroed) {
		return section.adjustPrefixBySegment_3(nextSegment, zeroed);
	}
	/**
	 * The flag of this deprecated overload goes straight to removePrefixLength_3.
	 */
	@Deprecated
	public static AddressSegmentSeries removePrefixLength(AddressSection section, boolean zeroed) {
		return section.removePrefixLength_3(zeroed);
	}
	public static AddressSegmentSeries reverseBitsSeries(AddressSection section, boolean perByte) {
		return section.reverseBits_4(perByte);
	}
	
	/**
	 * Same call as reverseBytes above, returned as AddressSegmentSeries.
	 */
	public static AddressSegmentSeries reverseBytesSeries(AddressSection section) {
		return section.reverseBytes_4();
	}
	
	public static AddressSegmentSeries getLowerSeries(AddressSection section) {
		return section.getLower_4();
	}
	
	public static AddressSegmentSeries getUpperSeries(AddressSection section) {
		return section.getUpper_4();
	}
}
