/*
 * Probe-kind string constants; the annotation has SOURCE retention, so it marks declarations
 * without existing at run time.
 */
package probe.util

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class ProbeType {
    companion object {
        const val EMPTY = ""
        const val ICMP_PING = "icmpping"
        const val TCP_PING = "tcpping"
        const val HTTP_PING = "httpping"
        const val TRACERT = "tracert"
    }
}
