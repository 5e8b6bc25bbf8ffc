/*
 * Calendar extensions that compare two instants field by field, each read in its own calendar's
 * settings; isSameDay builds on isSameMonth, which checks year and month.
 */
package app.media

import java.util.Calendar

val Calendar.dayOfMonth: Int
    get() = this.get(Calendar.DAY_OF_MONTH)

fun Calendar.isSameDay(other: Calendar): Boolean {
    return this.isSameMonth(other) && this.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)
}

fun Calendar.isSameMonth(other: Calendar): Boolean {
    return this.get(Calendar.YEAR) == other.get(Calendar.YEAR) && this.get(Calendar.MONTH) == other.get(Calendar.MONTH)
}

fun Calendar.isSameYear(other: Calendar): Boolean {
    return this.get(Calendar.YEAR) == other.get(Calendar.YEAR)
}
