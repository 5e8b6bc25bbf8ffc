/*
 * Same arrival-only adapter: an optional lambda is invoked solely from onArrival, and every other
 * navigation outcome does nothing.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/**
 * 封装{@see com.alibaba.android.arouter.facade.callback.NavigationCallback}, 等待跳转完毕后执行
 *
 * @property callback () -> Unit 回调方法
 *
 */


class JumpArrivalCallback(val callback:(()->Unit)?):NavigationCallback{

    override fun onArrival(postcard: Postcard?) {

        // A null callback makes arrival a no-op; the lambda receives no postcard, so it cannot
        // inspect the route.
        callback?.invoke()

    }

    override fun onFound(postcard: Postcard?) {
    }

    override fun onInterrupt(postcard: Postcard?) {
    }

    override fun onLost(postcard: Postcard?) {
    }
}
