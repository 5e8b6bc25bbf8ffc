/*
 * Holds ICMP ping settings: the shared base fields plus packets per probe and packet size, which
 * toString appends after the base values.
 */
package app.ping.icmp

import probe.config.BaseConfigModel
import androidx.annotation.Keep

@Keep
class IcmpPingConfig(
    open: Boolean,
    total: Long,
    interval: Long,
    val packet_cnt_per: Long,
    val packet_size: Long,
    hosts: MutableList<String>
) : BaseConfigModel(open, total, interval, hosts) {
    override fun toString(): String {
        return "IcmpPingConfigModel(open=$open, total=$total, interval=$interval, hosts=$hosts, packet_cnt_per=$packet_cnt_per, packet_size=$packet_size)"
    }
}
