/*
 * Persists values as Gson JSON strings through the inherited ExpiringCache storage, with a
 * write-time expiration timestamp. Reads fall back to a caller default when nothing is stored or
 * parsing fails.
 */
package app.cache.expiry

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.IkLog

object CacheStore : ExpiringCache() {
    inline fun <reified T> loadValue(key: String, defaultValue: T): T {
        val value = getCachedValue(key)
        return if (value.isNullOrEmpty()) defaultValue else try {
            // An anonymous TypeToken subclass captures the reified T, generic arguments included,
            // so Gson can rebuild types like List<Foo>.
            val type = object : TypeToken<T>() {}.type
            Gson().fromJson<T>(value, type)
        } catch (e: Exception) {
            defaultValue
        }

    }


    fun saveValue(key: String, value: Any?, type: Int = 1, duration: Long = month2TimeMillis(6), extra: String? = null) {
        try {
            val valueStr = Gson().toJson(value)
            // Expiry is absolute: the current clock plus duration, fixed at save time.
            val expirationTime = System.currentTimeMillis() + duration
            saveValue(type, key, valueStr, expirationTime, extra)
        } catch (e: Exception) {
            IkLog.logError("DbSave", "DbSave save the value:" + key + ":" + value)
        }

    }
}
