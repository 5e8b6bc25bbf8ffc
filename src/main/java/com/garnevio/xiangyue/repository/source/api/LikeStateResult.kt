/*
 * A data class with one Int, like_state. Its hashCode and toString each try PatchProxy with
 * changeQuickRedirect first, while equals compares like_state directly and has no PatchProxy call.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@Keep
data class LikeStateResult(val like_state: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LikeStateResult) return false

        if (like_state != other.like_state) return false

        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7537,
            arrayOf<Class<*>>(), Int::class.javaObjectType
        )
        if (!result.isSupported) {
            // An Int's hash is the value itself, so like_state 5 hashes to 5 and equal objects
            // hash alike.
            return like_state.hashCode()
        }
        // The cast goes through Number, so any numeric value a patch returns is converted to Int.
        return (result.result as Number).toInt()
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7536,
            arrayOf<Class<*>>(), String::class.java
        )
        if (!result.isSupported) {
            return "LikeStateResult(like_state=$like_state)"
        }
        return result.result as String
    }

    companion object {
        // Robust hotfix hook; when set, patched methods are redirected through it.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
