/*
 * Holds a single flag from a room search and compares and hashes by that flag alone. Only toString
 * first asks the Robust patch hook for a replacement result.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

@Keep
data class SearchRoom(val exist: Boolean) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchRoom) return false

        if (exist != other.exist) return false

        return true
    }

    override fun hashCode(): Int {

        // Maps true to 1 and false to 0, so equal instances, which must share the same flag,
        // always hash alike.
        return if (exist) 1 else 0
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7860, arrayOfNulls<Class<*>>(0), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        return "SearchRoom(exist=$exist)"
    }
}
