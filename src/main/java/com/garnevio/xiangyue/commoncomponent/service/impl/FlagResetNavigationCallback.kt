/*
 * Navigation callback that resets the shared NoticeParser.jumpingVideo flag to false on the lost,
 * arrived and interrupted outcomes, and runs the optional action only after a successful arrival.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import app.notice.parse.NoticeParser

/**
 * 匿名 Callback：ARouter 声明式导航
 * 用于清除 NoticeParser.jumpingVideo
 */
internal class FlagResetNavigationCallback(
    private val action: (() -> Unit)?
) : NavigationCallback {

    /**
     * Finding the route does not end navigation, so the flag is left as it is here.
     */
    override fun onFound(postcard: Postcard?) {}

    override fun onLost(postcard: Postcard?) {
        NoticeParser.jumpingVideo = false
    }

    override fun onArrival(postcard: Postcard?) {
        NoticeParser.jumpingVideo = false
        action?.invoke()
    }

    override fun onInterrupt(postcard: Postcard?) {
        NoticeParser.jumpingVideo = false
    }
}
