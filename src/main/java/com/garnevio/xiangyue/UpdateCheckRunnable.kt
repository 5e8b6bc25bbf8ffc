/*
 * Runnable that calls MainActivity.proceedToMain for its activity when run, so that step can be
 * posted or delayed. The activity stays referenced until the runnable is released.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class UpdateCheckRunnable(private val activity: MainActivity) : Runnable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11018, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        MainActivity.proceedToMain(activity)
    }
}
