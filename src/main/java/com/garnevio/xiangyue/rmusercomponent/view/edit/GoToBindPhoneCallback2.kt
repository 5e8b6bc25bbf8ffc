/*
 * Closes the owning page when invoked as a no-argument callback, but only if ActivityStack reports
 * a main activity.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.activity.stack.ActivityStack

import kotlin.jvm.functions.Function0

/**
 * 绑定手机流程的回调函数
 *
 * 若主页面存在，则关闭当前页面。
 *
 */
class GoToBindPhoneCallback2(private val activity: GSPerfectUserVMActivity) : Function0<Unit> {

    /**
     * 执行回调函数
     *
     * 1. 检查主活动是否存在
     * 2. 如果存在，结束当前页面
     */
    override fun invoke(): Unit {
        // With no main activity the call does nothing and the page stays open.
        if (ActivityStack.getInstance().hasMainActivity()) {
            activity.removeFromStack()
            activity.finish()
        }
    }
}
