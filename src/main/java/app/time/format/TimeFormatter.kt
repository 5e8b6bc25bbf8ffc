/*
 * Formats the current time with the shared date-time format from DateUtils, returning null if
 * formatting throws.
 */
package app.time.format

import app.date.DateUtils
import java.util.Date

object TimeFormatter {
@JvmStatic
fun formatNow(): String? {
    var now: String? = null
    try {
        now = DateUtils.getDateTimeFormat().format(Date())
    } catch (e: Exception) {
    }
    return now
}
}
