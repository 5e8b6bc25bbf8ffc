/*
 * Implements NavigationCallback so that the given lambda, when non-null, runs after ARouter
 * reports arrival.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

class JumpArrivalResponder(val callback:(()->Unit)?):NavigationCallback{

    override fun onArrival(postcard: Postcard?) {

        callback?.invoke()

    }

    override fun onFound(postcard: Postcard?) {
    }

    /**
     * Interrupt, found and lost outcomes are all no-ops, leaving the lambda tied to arrival alone.
     */
    override fun onInterrupt(postcard: Postcard?) {
    }

    override fun onLost(postcard: Postcard?) {
    }
}
