/*
 * Extracts counts, loss rate, TTL and round-trip statistics from ping text with regular
 * expressions; fields not found keep their defaults.
 */
package app.ping.icmp

import android.util.Log
import androidx.annotation.Keep
import probe.util.safelyToFloat
import probe.util.safelyToInt

@Keep
class PingResultParser {
    var transmitted: Int = 0 // 发包总数
    var received: Int = 0 // 收包成功数
    /**
     * Starts at full loss; parse overwrites it, with 0 when no loss figure matches.
     */
    var lossrate: Float = 1.0f // 丢包率
    var ttl_current: Int = 0 //ttl 值
    var origin_data: String = "" // 原始数据
    var packet_size: Long = 0L

    var rttmin: Int = 0 // 最小延迟  单位：毫秒
    var rttavg: Int = 0 // 平均延迟  单位：毫秒
    var rttmax: Int = 0 // 最大延迟  单位：毫秒
    var stddev: Int = 0 // 平均偏差数 单位：毫秒 stddev 统计


    companion object ParserFactory {
        /**
         * Lookaheads keep only the number, so "4 packets transmitted" matches 4.
         */
        const val MATCH_TRANSMITTED = "[0-9]+(?= *packets transmitted)"
        const val MATCH_RECEIVED = "[0-9]+(?= *(packets )?received)"
        const val MATCH_LOSS = "[0-9.]+(?=% *packet loss)"
        /**
         * Only the first match is used, so the TTL comes from the first reply line.
         */
        const val MATCH_TTL = "(?<=ttl=)[0-9]+(?=\\b)"
        const val MATCH_STATIC = "(?<=min/avg/max/((stddev)|(mdev)) = )[0-9./]+"

        fun parse(pingResultStr: String): PingResultParser {
            val entity = PingResultParser()
            entity.transmitted =
                MATCH_TRANSMITTED.toRegex().find(pingResultStr)?.value?.safelyToInt() ?: 0
            entity.received = MATCH_RECEIVED.toRegex().find(pingResultStr)?.value?.safelyToInt() ?: 0
            // Percent becomes a fraction: "25% packet loss" gives 0.25.
            entity.lossrate =
                (MATCH_LOSS.toRegex().find(pingResultStr)?.value?.safelyToFloat()
                    ?: 0.0f) / 100f
            entity.ttl_current =
                MATCH_TTL.toRegex().find(pingResultStr)?.value?.safelyToInt(0) ?: 0
            entity.origin_data = pingResultStr
            // From "min/avg/max/mdev = 10.1/12.5/15.9/2.3" this yields four strings; each is
            // truncated toward zero, giving 10, 12, 15 and 2.
            val staticList =
                MATCH_STATIC.toRegex().find(pingResultStr)?.value?.takeIf { it.isNotBlank() }
                    ?.split('/')
            if (staticList != null) {
                // Any other count is only logged, leaving all four rtt fields at zero.
                if (staticList.size != 4) {
                    Log.d("IcmpPingResultEntity", "static data parse error")
                } else {
                    entity.rttmin = staticList[0].safelyToFloat().toInt()
                    entity.rttavg = staticList[1].safelyToFloat().toInt()
                    entity.rttmax = staticList[2].safelyToFloat().toInt()
                    entity.stddev = staticList[3].safelyToFloat().toInt()
                }
            }
            return entity
        }
    }
}
