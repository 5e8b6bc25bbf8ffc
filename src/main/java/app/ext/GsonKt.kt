/*
 * Same class-based Gson parse, but this version accepts a nullable JSON string.
 */
package app.ext

import com.google.gson.Gson

inline fun <reified T> Gson.parseAny(json: String?): T {
    return fromJson(json, T::class.java)
}
