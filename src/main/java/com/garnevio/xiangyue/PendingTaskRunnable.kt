/*
 * Runnable that forwards to MainActivity.runPendingTask, skipped only when a hot patch registered
 * in changeQuickRedirect handles the call instead.
 */
package com.garnevio.xiangyue

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PendingTaskRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11016, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        activity.runPendingTask()
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
