/*
 * Runs an optional action through ARouter's NavigationCallback only on arrival, discarding every
 * other navigation outcome.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * 简单的原子化 Callback
 */
internal class ArrivalRunCallback(private val action: (() -> Unit)?) : NavigationCallback {
    override fun onArrival(postcard: Postcard?) {
        // When the action is null, arrival is a no-op.
        action?.invoke()
    }

    override fun onLost(postcard: Postcard?) {}
    override fun onFound(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
}
