/*
 * Immutable record pairing packet size and count per probe with detail text.
 */
package app.ping.traceroute

import androidx.annotation.Keep

@Keep
class ProbeDetail(val packet_size: Long, val packet_cnt_per: Long, val detail: String)
