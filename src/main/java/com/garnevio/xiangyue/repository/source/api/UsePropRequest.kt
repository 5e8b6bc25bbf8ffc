/*
 * Names one prop by its Long id for a use request. Equality checks props_id directly, while
 * hashCode and toString can be replaced through the Robust patch hook.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

@Keep
data class UsePropRequest(val props_id: Long) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UsePropRequest) return false

        // Compares the primitive Long values, so requests for the same prop id are equal.
        if (props_id != other.props_id) return false

        return true
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7895, arrayOfNulls<Class<*>>(0), Int::class.javaObjectType)
        if (result.isSupported) {
            return (result.result as Number).toInt()
        }
        // Long.hashCode folds the high and low 32 bits together with XOR, so props_id 5 hashes to
        // 5.
        return props_id.hashCode()
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7894, arrayOfNulls<Class<*>>(0), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        return "UsePropRequest(props_id=$props_id)"
    }
}
