/*
 * No-argument callback that always closes the owning page by calling removeFromStack and then
 * finish.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import kotlin.jvm.functions.Function0

/**
 * 关闭当前页面的回调函数
 *
 */
class PerfectUserBackCallback(private val activity: GSPerfectUserVMActivity) : Function0<Unit> {

    /**
     * 执行回调函数
     *
     * 1. 从活动堆栈中移除当前活动
     * 2. 结束当前活动
     */
    override fun invoke(): Unit {
        activity.removeFromStack()
        activity.finish()
    }
}
