package ipaddr.support;

import inet.ipaddr.IPAddress;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv6.IPv6Address;

public interface IPConversionPolicy extends IPv6Address.a, IPv4Address.a {
	/**
	 * Whether the address can be converted to IPv4.
	 */
	boolean isConvertible(IPAddress address);

	boolean isAllowed(IPAddress address);

	/**
	 * Converts IPv4 and IPv4-mapped IPv6 addresses to IPv4, and any address to IPv6.
	 */
	public static class DefaultConversionPolicy implements IPConversionPolicy {
		@Override
		public boolean isAllowed(IPAddress address) {
			return true;
		}

		@Override
		public boolean isConvertible(IPAddress address) {
					// If the address is IPv4, the check stops there and toIPv6 is never called.
					return address.isIPv4() || address.toIPv6().isIPv4Mapped();
		}

		@Override
		public IPv4Address c(IPAddress address) {
			// This returns null when the address is neither IPv4 nor IPv4-mapped IPv6, so callers
			// must check the result.
			if(isConvertible(address)) {
				return address.isIPv4() ? address.toIPv4() : address.toIPv6().getEmbeddedIPv4Address();
			}
			return null;
		}

		@Override
		public IPv6Address d(IPAddress address) {
			// IPv6 input is returned as IPv6. IPv4 input becomes its IPv4-mapped IPv6 form.
			return address.isIPv6() ? address.toIPv6() : address.toIPv4().getIPv4MappedAddress();
		}
	};
}
