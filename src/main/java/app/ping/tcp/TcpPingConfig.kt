/*
 * Holds TCP ping settings: the shared base fields plus packet size and session, both listed by
 * toString after the base values.
 */
package app.ping.tcp

import probe.config.BaseConfigModel
import androidx.annotation.Keep

@Keep
class TcpPingConfig(
    open: Boolean,
    total: Long,
    interval: Long,
    val packet_size: Long,
    val session: Long,
    hosts: MutableList<String>
) : BaseConfigModel(open, total, interval, hosts) {
    override fun toString(): String {
        return "TcpPingConfigModel(open=$open, total=$total, interval=$interval, hosts=$hosts, packet_size=$packet_size, session=$session)"
    }
}
