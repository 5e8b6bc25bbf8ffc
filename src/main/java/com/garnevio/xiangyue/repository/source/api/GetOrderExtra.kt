/*
 * A data class wrapping one GetOrderSceneInfo. Its equals, hashCode and toString each first ask
 * PatchProxy through changeQuickRedirect, then fall back to comparing, hashing or printing
 * scene_info.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@Keep
data class GetOrderExtra(val scene_info: GetOrderSceneInfo) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(other), this, changeQuickRedirect, false, 7820,
            arrayOf<Class<*>>(Any::class.java), Boolean::class.javaObjectType
        )
        // The supported case is tested first here, so a patch's answer replaces the whole
        // comparison, including the identity check below.
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is GetOrderExtra) return false

        if (scene_info != other.scene_info) return false

        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7819,
            arrayOf<Class<*>>(), Int::class.javaObjectType
        )
        if (!result.isSupported) {
            // Equal objects share an equal scene_info, so they get the same hash, which keeps
            // equals and hashCode consistent.
            return scene_info.hashCode()
        }
        return (result.result as Number).toInt()
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7818,
            arrayOf<Class<*>>(), String::class.java
        )
        if (!result.isSupported) {
            // For example, a scene_info that prints as X yields GetOrderExtra(scene_info=X).
            return "GetOrderExtra(scene_info=$scene_info)"
        }
        return result.result as String
    }

    companion object {
        // Robust hotfix hook; when set, patched methods are redirected through it.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
