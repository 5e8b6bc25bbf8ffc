package app.date

import java.text.SimpleDateFormat
import java.util.Locale

/** Date formats of the app. */
object DateUtils {
    /** Date and time to the second, e.g. 2026-12-15 17:05:52 (a new format per call: SimpleDateFormat is not thread-safe). */
    @JvmStatic
    fun getDateTimeFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
}
