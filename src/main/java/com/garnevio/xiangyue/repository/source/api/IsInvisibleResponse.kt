/*
 * A data class with one Boolean, status. Its equals and hashCode are written out directly, while
 * only toString goes through PatchProxy and changeQuickRedirect before falling back to the plain
 * text form.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@Keep
data class IsInvisibleResponse(
    val status: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IsInvisibleResponse) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        // Maps true to 1 and false to 0, so equal objects always hash alike; this path has no
        // PatchProxy call.
        return if (status) 1 else 0
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7156,
            arrayOf<Class<*>>(), String::class.java
        )
        if (!result.isSupported) {
            return "IsInvisibleResponse(status=$status)"
        }
        return result.result as String
    }

    companion object {
        // Robust hotfix hook; when set, patched methods are redirected through it.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
