package app.ping.traceroute

import probe.util.ModelMarker

/**
 * Bundles the detail text with its packet_size and packet_cnt_per settings.
 */
@ModelMarker
class ProbeDetail(val packet_size: Long, val packet_cnt_per: Long, val detail: String)
