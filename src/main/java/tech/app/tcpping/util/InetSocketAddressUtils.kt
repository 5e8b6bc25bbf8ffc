/*
 * parse yields an unresolved address, or null for blank, malformed or out-of-range input. isValid
 * accepts any non-null address that has a host and a positive port.
 */
package tech.app.tcpping.util

import java.net.InetSocketAddress

/** Parses probe targets written "host:port" ("[v6]:port" for IPv6) without resolving them. */
object InetSocketAddressUtils {

    @JvmStatic
    fun parse(address: String?): InetSocketAddress? {
        if (address.isNullOrBlank()) return null
        // The last colon is the split point, so "[::1]:80" gives host "::1" once the brackets are
        // stripped, and port 80.
        val colon = address.lastIndexOf(':')
        if (colon <= 0 || colon == address.length - 1) return null
        val host = address.substring(0, colon).trim().removePrefix("[").removeSuffix("]")
        val port = address.substring(colon + 1).trim().toIntOrNull() ?: return null
        if (host.isEmpty() || port !in 1..65535) return null
        return InetSocketAddress.createUnresolved(host, port)
    }

    @JvmStatic
    fun isValid(address: InetSocketAddress?): Boolean = address != null && address.hostString.isNotEmpty() && address.port > 0
}
