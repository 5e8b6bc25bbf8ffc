/*
 * Runnable scheduled by PoorNetworkRetryHandler that calls retryAfterPoorNetwork on its activity,
 * unless a hot patch registered in changeQuickRedirect handles the call and the original body is
 * skipped.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PoorNetworkRetryRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11025, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        activity.retryAfterPoorNetwork()
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
