/*
 * Mutable configuration holder with an on/off flag, two long values and a host list, all printed
 * by toString.
 */
package probe.config

import androidx.annotation.Keep

@Keep
open class BaseConfigModel(
    var open: Boolean = false,

    var total: Long = 0,

    var interval: Long = 0,

    var hosts: List<String> = mutableListOf()
) {
    override fun toString(): String {
        return "BaseConfigModel(open=$open, total=$total, interval=$interval, hosts=$hosts)"
    }
}
