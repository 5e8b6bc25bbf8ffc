/*
 * Callback for a login-restricted account that shows a long toast, finishes all activities in
 * ActivityStack, then passes the owning page to LogoutHelper.logout.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import app.activity.stack.ActivityStack
import app.media.LogoutHelper

import kotlin.jvm.functions.Function0

/**
 * 登录受限回调函数
 *
 * 当检测到账号被限制登录时调用，执行登出操作。
 *
 */
class LoginLimitCallback(private val activity: GSPerfectUserVMActivity) : Function0<Unit> {

    /**
     * 执行回调函数
     *
     * 1. 显示 Toast 提示账号被限制登录
     * 2. 结束所有活动
     * 3. 执行登出逻辑
     */
    override fun invoke(): Unit {
        CommonToast.showLong("账号被限制登录")
        ActivityStack.getInstance().finishAll()
        // Logout runs only after finishAll has been called.
        LogoutHelper.logout(activity)
    }
}
