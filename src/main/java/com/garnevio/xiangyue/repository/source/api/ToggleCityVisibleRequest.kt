/*
 * Sends a single Int visibility value. hashCode and toString consult the Robust patch hook first,
 * while equals compares visible directly.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 开启或关闭跨城可见性请求实体类
 */
@Keep
data class ToggleCityVisibleRequest(val visible: Int) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ToggleCityVisibleRequest) return false

        // Two requests are equal exactly when their visible values match, so a request with
        // visible 1 equals another with 1 but not one with 0.
        if (visible != other.visible) return false

        return true
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7839, arrayOfNulls<Class<*>>(0), Int::class.javaObjectType)
        if (result.isSupported) {
            return (result.result as Number).toInt()
        }
        // Uses the Int itself as the hash, so visible 1 hashes to 1, which keeps equal requests
        // consistent with equals.
        return visible
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7838, arrayOfNulls<Class<*>>(0), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        return "ToggleCityVisibleRequest(visible=$visible)"
    }
}
