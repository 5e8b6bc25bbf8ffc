/*
 * Wraps an optional action as an ARouter NavigationCallback that runs it only when navigation
 * arrives.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * 简单的原子化 Callback
 */
internal class ArrivalActionCallback(private val action: (() -> Unit)?) : NavigationCallback {
    override fun onArrival(postcard: Postcard?) {
        action?.invoke()
    }

    /**
     * Lost, found and interrupted routes are ignored, so a failed jump runs nothing.
     */
    override fun onLost(postcard: Postcard?) {}
    override fun onFound(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
}
