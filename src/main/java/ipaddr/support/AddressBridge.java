/*
 * Static helper that returns the given context's b() result.
 */
package ipaddr.support;

import inet.ipaddr.Address;

public final class AddressBridge {
	public static Address.b toAddress(Address.a addressContext) {
		return addressContext.b();
	}
}
