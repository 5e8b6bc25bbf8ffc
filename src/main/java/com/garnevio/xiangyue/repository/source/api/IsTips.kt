/*
 * A data class with one Boolean, is_tips. Only toString is routed through PatchProxy and the
 * changeQuickRedirect hook, while equals and hashCode compare and hash is_tips directly.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@Keep
data class IsTips(
    val is_tips: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IsTips) return false

        if (is_tips != other.is_tips) return false

        return true
    }

    override fun hashCode(): Int {
        // true hashes to 1 and false to 0, matching equals, which compares is_tips alone.
        return if (is_tips) 1 else 0
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7528,
            arrayOf<Class<*>>(), String::class.java
        )
        if (!result.isSupported) {
            // The unpatched output looks like IsTips(is_tips=true).
            return "IsTips(is_tips=$is_tips)"
        }
        return result.result as String
    }

    companion object {
        // Robust hotfix hook; when set, patched methods are redirected through it.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
