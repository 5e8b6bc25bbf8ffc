/*
 * Runnable that calls retryDynamicClientSwitch on its activity, unless a hot patch registered in
 * changeQuickRedirect handles the call, in which case the original body is skipped.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DynamicClientSwitchRetryRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11048, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        activity.retryDynamicClientSwitch()
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
