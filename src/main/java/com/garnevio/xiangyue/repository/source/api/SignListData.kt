/*
 * Wraps one SignTab as a Serializable value. Its equals, hashCode and toString each first ask
 * Robust's PatchProxy whether a patch supplies the result, and otherwise fall back to comparing,
 * hashing or printing sign_tab.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

@Keep
data class SignListData(val sign_tab: SignTab) : Serializable {

    companion object {
        /**
         * Stays null unless a patch is installed; while it is null, each PatchProxy call in this
         * class reports no support and the built-in logic runs.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this,
                changeQuickRedirect, false, 7812, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaObjectType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SignListData) return false

        // Delegates to SignTab's own equals, so equality here is only as deep as that class
        // defines it.
        if (sign_tab != other.sign_tab) return false

        return true
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7811, arrayOfNulls<Class<*>>(0), Int::class.javaObjectType)
        if (result.isSupported) {
            return (result.result as Number).toInt()
        }
        return sign_tab.hashCode()
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7810, arrayOfNulls<Class<*>>(0), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        return "SignListData(sign_tab=$sign_tab)"
    }
}
