/*
 * Stateless helpers for list repetition, lenient number parsing, key joining and text conversion,
 * sharing one JSON serializer.
 */
@file:JvmName("ProbeUtils")

package probe.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * JSON output keeps characters like < and & literal rather than unicode-escaped.
 */
@JvmField
val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

/**
 * Repeats each element in place, keeping order: [a, b] with 2 gives [a, a, b, b]; zero or negative
 * gives an empty list.
 */
fun <T> List<T>.repeatElementsByInt(times: Int): List<T> {
    val result = mutableListOf<T>()
    for (elem in this) {
        repeat(times) { result.add(elem) }
    }

    return result
}

fun <T> List<T>.repeatElementsByLong(times: Long): List<T> {
    val result = mutableListOf<T>()
    for (elem in this) {
        var count = 0L
        while (count < times) {
            result.add(elem)
            count++
        }
    }

    return result
}

fun String.safelyToFloat(default: Float = 0.0f): Float {
    return try {
        this.toFloat()
    } catch (ex: NumberFormatException) {
        default
    }
}

/**
 * Unlike safelyToFloat, a parse failure also prints the stack trace before returning the default.
 */
fun String.safelyToInt(default: Int = 0): Int {
    return try {
        this.toInt()
    } catch (ex: NumberFormatException) {
        ex.printStackTrace()
        default
    }
}

/**
 * Puts the mode first: ("day", 3, "tcpping") gives "tcpping-day-3".
 */
fun buildKey(period: String, time: Int, mode: String): String {
    return "$mode-$period-$time"
}

// Character sequences are returned as text, other non-null values as JSON, null as an empty string.
fun toStringOrJson(value: Any?): String {
    return when (value) {
        is String -> value
        is CharSequence -> value.toString()
        null -> ""
        else -> GSON.toJson(value) ?: ""
    }
}
