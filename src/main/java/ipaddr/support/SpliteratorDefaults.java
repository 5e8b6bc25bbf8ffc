/*
 * Static helper returning any component's spliterator_2 result as an AddressSpliterator.
 */
package ipaddr.support;

import ipaddr.support.util.spliterator.AddressSpliterator;

import inet.ipaddr.AddressComponent;

public final class SpliteratorDefaults {
	public static AddressSpliterator spliterator(AddressComponent comp) {
		return comp.spliterator_2();
	}
}
