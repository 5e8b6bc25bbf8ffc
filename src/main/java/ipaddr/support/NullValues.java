/*
 * Static helpers that ignore their argument and always return null.
 */
package ipaddr.support;

import inet.ipaddr.IPAddress;

public final class NullValues {
	public static String nullString(IPAddress.a ver) {
		return null;
	}
	public static Integer nullInteger(IPAddress.a ver) {
		return null;
	}
}
