/*
 * Static forwarding helpers for an IPAddressSegmentSeries: every method except
 * getMergeListComparator takes the series first and returns the result of one method call on it,
 * passing the remaining arguments through unchanged. Overloads are told apart by a numeric suffix
 * on the target, so two-argument forms such as setPrefixLength(series, n) reach the _2 method and
 * the forms with an extra flag reach the _3 method. No state is kept, so calls can come in any
 * order.
 */
package ipaddr.support;

import ipaddr.support.util.spliterator.AddressSpliterator;

import inet.ipaddr.AddressComponent;
import inet.ipaddr.AddressNetwork;
import inet.ipaddr.AddressSection;
import inet.ipaddr.AddressSegment;
import inet.ipaddr.AddressSegmentSeries;
import inet.ipaddr.AddressValueException;
import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSegmentSeries;

import java.util.Comparator;

public final class IPSegmentSeriesDefaults {
	/**
	 * Returns the spliterator_2 result typed as the AddressSpliterator from the support util
	 * package.
	 */
	public static AddressSpliterator spliterator(IPAddressSegmentSeries series) {
		return series.spliterator_2();
	}
	public static AddressSegmentSeries toPrefixBlock(IPAddressSegmentSeries series) {
		return series.toPrefixBlock_2();
	}
	public static AddressSegmentSeries withoutPrefixLength(IPAddressSegmentSeries series) {
		return series.withoutPrefixLength_2();
	}
	public static AddressSegmentSeries setPrefixLength(IPAddressSegmentSeries series, int prefixLength) {
		return series.setPrefixLength_2(prefixLength);
	}
	@Deprecated
	public static AddressSegmentSeries removePrefixLength(IPAddressSegmentSeries series) {
		return series.removePrefixLength_2();
	}
	public static AddressSegmentSeries adjustPrefixLength(IPAddressSegmentSeries series, int adjustment) {
		return series.adjustPrefixLength_2(adjustment);
	}
	public static AddressSegmentSeries adjustPrefixBySegment(IPAddressSegmentSeries series, boolean nextSegment) {
		return series.adjustPrefixBySegment_2(nextSegment);
	}
	/**
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static AddressSegmentSeries applyPrefixLength(IPAddressSegmentSeries series, int prefixLength) {
		return series.applyPrefixLength_2(prefixLength);
	}
	public static AddressSegmentSeries reverseBytesPerSegment(IPAddressSegmentSeries series) {
		return series.reverseBytesPerSegment_2();
	}
	public static AddressSegmentSeries reverseSegments(IPAddressSegmentSeries series) {
		return series.reverseSegments_2();
	}
	/**
	 * Any AddressValueException thrown by increment_2 propagates; nothing here catches it.
	 */
	public static AddressSegmentSeries increment(IPAddressSegmentSeries series, long incrementValue) throws AddressValueException {
		return series.increment_2(incrementValue);
	}
	public static AddressSegmentSeries incrementBoundary(IPAddressSegmentSeries series, long increment) throws AddressValueException {
		return series.incrementBoundary_2(increment);
	}
	/**
	 * getLower and getUpper return the same getLower_3 and getUpper_3 results as getLowerSeries
	 * and getUpperSeries below, only with the wider AddressComponent return type.
	 */
	public static AddressComponent getLower(IPAddressSegmentSeries series) {
		return series.getLower_3();
	}
	public static AddressComponent getUpper(IPAddressSegmentSeries series) {
		return series.getUpper_3();
	}
	/**
	 * Takes no series and hands out the single static comparator held by IPAddressSection, so
	 * every caller shares one instance.
	 */
	public static Comparator<? super IPAddressSegmentSeries> getMergeListComparator() {
		return IPAddressSection.mergeListComparator;
	}
	/**
	 * The withZeros flag is passed to setPrefixLength_3 untouched; its meaning lives in that
	 * method.
	 */
	public static AddressSegmentSeries setPrefixLength(IPAddressSegmentSeries series, int prefixLength, boolean withZeros) {
		return series.setPrefixLength_3(prefixLength, withZeros);
	}
	/**
	 * reverseBytesSeries and reverseBitsSeries call the same targets as reverseBytes and
	 * reverseBits further down, differing only in declared return type.
	 */
	public static AddressSegmentSeries reverseBytesSeries(IPAddressSegmentSeries series) {
		return series.reverseBytes_3();
	}
	public static AddressSegmentSeries reverseBitsSeries(IPAddressSegmentSeries series, boolean per_byte) {
		return series.reverseBits_3(per_byte);
	}
	/**
	 * getSection overloads map by argument count: no bounds goes to getSection_2, a start to
	 * getSection_3, start and end to getSection_4; no index checks are made here.
	 */
	public static AddressSection getSection(IPAddressSegmentSeries series, int start, int end) {
		return series.getSection_4(start, end);
	}
	public static AddressComponent reverseBits(IPAddressSegmentSeries series, boolean perByte) {
		return series.reverseBits_3(perByte);
	}
	public static AddressComponent reverseBytes(IPAddressSegmentSeries series) {
		return series.reverseBytes_3();
	}
	public static AddressSegmentSeries getLowerSeries(IPAddressSegmentSeries series) {
		return series.getLower_3();
	}
	public static AddressSegmentSeries getUpperSeries(IPAddressSegmentSeries series) {
		return series.getUpper_3();
	}
	public static AddressSegmentSeries adjustPrefixLength(IPAddressSegmentSeries series, int adjustment, boolean zeroed) {
		return series.adjustPrefixLength_3(adjustment, zeroed);
	}
	public static AddressSegmentSeries adjustPrefixBySegment(IPAddressSegmentSeries series, boolean nextSegment, boolean zeroed) {
		return series.adjustPrefixBySegment_3(nextSegment, zeroed);
	}
	/**
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static AddressSegmentSeries removePrefixLength(IPAddressSegmentSeries series,  boolean original) {
		return series.removePrefixLength_3(original);
	}
	public static AddressNetwork getNetwork(IPAddressSegmentSeries series) {
		return series.getNetwork_2();
	}
	/**
	 * Unlike its neighbours this calls the unsuffixed getSegments directly.
	 */
	public static AddressSegment[] getSegments(IPAddressSegmentSeries series) {
		return series.getSegments();
	}
	/**
	 * The index is not range-checked here; getSegment_2 receives it as given.
	 */
	public static AddressSegment getSegment(IPAddressSegmentSeries series, int index) {
		return series.getSegment_2(index);
	}
	public static AddressSection getSection(IPAddressSegmentSeries series) {
		return series.getSection_2();
	}
	public static AddressSection getSection(IPAddressSegmentSeries series, int start) {
		return series.getSection_3(start);
	}
}
