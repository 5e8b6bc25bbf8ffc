/*
 * Groups the string call states "default", "calling" and "stopped" under a source-only annotation
 * for fields and parameters.
 */
package app.ui.constants

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class CallState {
    companion object {
        const val STATE_DEFAULT = "default"
        const val STATE_CALLING = "calling"
        const val STATE_STOPPED = "stopped"
    }
}
