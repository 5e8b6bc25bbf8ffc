/*
 * Runnable that calls MainActivity.checkUpdate for the activity it holds, so that check can be
 * posted or delayed on any executor.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PrivacyCheckRunnable(private val activity: MainActivity) : Runnable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11009, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        MainActivity.checkUpdate(activity)
    }
}
