/*
 * Typed wrapper over one private SharedPreferences file, opened by name through the app context at
 * construction. Reads and writes dispatch on the runtime type of the default or value: Long, Int,
 * Boolean, Float, String or a set of strings. Any other type throws IllegalArgumentException. The
 * get and put variants all funnel into the get and set operators, and the companion sends
 * static-style calls to AppConfig.commonStore.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.user.AppContext
import java.util.LinkedHashSet

class PrefsStore(sharedPreferenceName: String) {
    private val prefs: SharedPreferences = AppContext.getContext().getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    operator fun <T> get(key: String, default: T): T {
        // The type is chosen from the default, not from what is stored. A key saved as an Int but
        // read with a Long default makes SharedPreferences throw ClassCastException, and a null
        // default reaches else and throws.
        return when (default) {
            is Long -> prefs.getLong(key, default)
            is Int -> prefs.getInt(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            is String -> prefs.getString(key, default)
            is Set<*> -> prefs.getStringSet(key, LinkedHashSet(default.filterIsInstance<String>()))

            else -> {
                throw IllegalArgumentException("unsupported type of value")
            }
        } as T
    }

    fun remove(key: String) {
        // commit writes synchronously before returning.
        prefs.edit().remove(key).commit()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = get(key, default)

    fun getString(key: String, default: String): String = get(key, default)

    fun <T> getValue(key: String, default: T): T = get(key, default)

    fun <T> put(key: String, value: T) = set(key, false, value)

    fun <T> put(key: String, commit: Boolean, value: T) = set(key, commit, value)

    fun <T> putValue(key: String, value: T) = set(key, false, value)

    @SuppressLint("ApplySharedPref")
    operator fun <T> set(key: String, commit: Boolean = false, value: T) {
        val edit = prefs.edit()
        when (value) {
            // an absent value clears the key, as SharedPreferences does for a null
            null -> edit.remove(key)
            is Long -> edit.putLong(key, value)
            is Int -> edit.putInt(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Float -> edit.putFloat(key, value)
            is String -> edit.putString(key, value)
            is Set<*> -> edit.putStringSet(key, LinkedHashSet(value.filterIsInstance<String>()))
            else -> {
                throw IllegalArgumentException("unsupported type of value")
            }
        }
        // apply returns at once and writes in the background; commit blocks, and its success
        // result is discarded here.
        if (commit) {
            edit.commit()
        } else {
            edit.apply()
        }
    }

    /** PrefsStore.get / put without an instance: the common store (AppConfig.commonStore). */
    companion object {
        fun <T> get(key: String, defaultValue: T): T = AppConfig.commonStore[key, defaultValue]

        fun <T> put(key: String, value: T) = AppConfig.commonStore.put(key, value)

        /** The common store and its key names, as the recording screens reach them. */
        val instance: PrefsStore get() = AppConfig.commonStore

        val keys: AppConfig.ConfigValues get() = AppConfig.ConfigValues

        fun <T> put(prefs: PrefsStore, key: String, value: T) = prefs.put(key, value)
    }
}
