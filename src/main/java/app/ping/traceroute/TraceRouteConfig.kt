/*
 * Holds traceroute settings: the shared base fields plus packet_cnt_per, packet_size and hops,
 * which toString reports after open, total and interval.
 */
package app.ping.traceroute

import probe.config.BaseConfigModel
import androidx.annotation.Keep

@Keep
class TraceRouteConfig(
    open: Boolean,
    total: Long,
    interval: Long,
    val packet_cnt_per: Long,
    val packet_size: Long,
    val hops: Long,
    hosts: MutableList<String>
) : BaseConfigModel(open, total, interval, hosts) {
    override fun toString(): String {
        return "TraceRouteConfigModel(open=$open, total=$total, interval=$interval, packet_cnt_per=$packet_cnt_per, packet_size=$packet_size, hops=$hops)"
    }
}
