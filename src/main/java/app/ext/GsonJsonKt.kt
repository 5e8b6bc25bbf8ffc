/*
 * Parses a JSON string into the reified type T using Gson's class-based fromJson.
 */
package app.ext

import com.google.gson.Gson

inline fun <reified T> Gson.parseJson(json: String): T {
    return fromJson(json, T::class.java)
}
