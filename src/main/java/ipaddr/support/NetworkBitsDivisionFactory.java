/*
 * Stateless singleton implementing AddressDivisionGrouping.j_2; its a method builds an
 * IPAddressBitsDivision like BitsDivisionFactory does, but also passes the network and prefix to
 * the constructor.
 */
package ipaddr.support;

import inet.ipaddr.IPAddressNetwork;
import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.format.standard.IPAddressBitsDivision;

public final class NetworkBitsDivisionFactory implements AddressDivisionGrouping.j_2 {
	public static final NetworkBitsDivisionFactory INSTANCE = new NetworkBitsDivisionFactory();
	
	/**
	 * Private constructor, so INSTANCE is the one shared object.
	 */
	private NetworkBitsDivisionFactory() {}

	@Override
	public final AddressDivisionBase a(long lower, long upper,
			int segmentPrefixLength, int bytesPerSegment,
			IPAddressNetwork network, Integer prefix) {
		return new IPAddressBitsDivision(lower, upper, segmentPrefixLength, bytesPerSegment, network, prefix);
	}
}
