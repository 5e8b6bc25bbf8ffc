/*
 * Carries an HTTP probe's settings, passing the shared fields to BaseConfigModel and adding
 * body_size; toString prints them alongside body_size.
 */
package app.radar.httpping

import probe.config.BaseConfigModel
import androidx.annotation.Keep

@Keep
class HttpPingConfig(
    enable: Boolean,
    interval: Long,
    count: Long,
    val body_size: Long,
    hosts: List<String>
) : BaseConfigModel(enable, interval, count, hosts) {
    override fun toString(): String {
        return """
            HttpPingConfigModel(open=$open, total=$total, interval=$interval,  hosts=$hosts, body_size=$body_size)
        """.trimIndent()
    }
}
