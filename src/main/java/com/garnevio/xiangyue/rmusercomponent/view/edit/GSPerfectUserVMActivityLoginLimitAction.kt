/*
 * Callable that, when invoked, shows a long toast, finishes every activity on the stack, then logs
 * out through this activity.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.media.LogoutHelper
import app.util.CommonToast
import app.activity.stack.ActivityStack

class GSPerfectUserVMActivityLoginLimitAction(private val activity: GSPerfectUserVMActivity) : () -> Unit {
    override fun invoke() {
        CommonToast.showLong("账号被限制登录");
        ActivityStack.getInstance().finishAll();
        LogoutHelper.logout(activity)
    }

}
