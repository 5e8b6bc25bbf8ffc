/*
 * Runs a subclass's onDestroy once the Lifecycle it is bound to reaches ON_DESTROY, then stops
 * observing that Lifecycle. The caller must call bind first, because bind is what registers the
 * observer.
 */
package com.garnevio.xiangyue.rmbasecomponent.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

abstract class DestroyObserver : LifecycleEventObserver {
    private var lifecycle: Lifecycle? = null
    /**
     * Once set, this flag is never cleared, so only the first bind call ever registers the
     * observer. Later calls, including ones made after the destroy, do nothing.
     */
    private var isBind = false
    abstract fun onDestroy()
    fun bind(lifecycle: Lifecycle) {
        if (PatchProxy.proxy(arrayOf(lifecycle), this, changeQuickRedirect, false, 9954, arrayOf(Lifecycle::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!isBind) {
            this.lifecycle = lifecycle
            this.lifecycle?.addObserver(this)
            isBind = true
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (PatchProxy.proxy(arrayOf(source, event), this, changeQuickRedirect, false, 9955, arrayOf(LifecycleOwner::class.java, Lifecycle.Event::class.java), Void.TYPE).isSupported) {
            return
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The observer unregisters itself before calling the subclass's onDestroy.
            lifecycle?.removeObserver(this)
            onDestroy()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
