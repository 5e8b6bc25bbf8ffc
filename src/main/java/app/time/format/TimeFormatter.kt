@file:JvmName("TimeFormatter")

package app.time.format

import app.date.DateUtils
import java.util.Date

/**
 * Returns null rather than throwing when formatting the current time fails.
 */
fun formatNow(): String? {
    var now: String? = null
    try {
        now = DateUtils.getDateTimeFormat().format(Date())
    } catch (e: Exception) {
    }
    return now
}
