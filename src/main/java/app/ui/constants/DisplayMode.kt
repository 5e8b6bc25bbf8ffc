/*
 * Names the integer display modes 1, 2 and 3 under a source-only annotation for fields and
 * parameters.
 */
package app.ui.constants

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class DisplayMode {
    companion object {
        const val MODE_ONE = 1

        const val MODE_TWO = 2

        const val MODE_THREE = 3
    }
}
