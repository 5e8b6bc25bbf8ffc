/*
 * Stateless singleton implementing AddressDivisionGrouping.i_2 whose a method builds an
 * IPAddressBitsDivision from the given bounds, segment prefix length and bytes per segment.
 */
package ipaddr.support;

import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.format.standard.IPAddressBitsDivision;

public final class BitsDivisionFactory implements AddressDivisionGrouping.i_2 {
	public static final BitsDivisionFactory INSTANCE = new BitsDivisionFactory();
	
	/**
	 * Private constructor leaves INSTANCE as the shared instance.
	 */
	private BitsDivisionFactory() {}

	@Override
	public final AddressDivisionBase a(long lower, long upper, int segmentPrefixLength, int bytesPerSegment) {
		return new IPAddressBitsDivision(lower, upper, segmentPrefixLength, bytesPerSegment);
	}
}
