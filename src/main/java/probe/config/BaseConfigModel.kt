package probe.config

import probe.util.ModelMarker

/**
 * Every field defaults to false, zero or an empty host list.
 */
@ModelMarker
class BaseConfigModel(
    var open: Boolean = false,

    var total: Long = 0,

    var interval: Long = 0,

    var hosts: List<String> = mutableListOf()
) {
    override fun toString(): String {
        return "BaseConfigModel(open=$open, total=$total, interval=$interval, hosts=$hosts)"
    }
}
