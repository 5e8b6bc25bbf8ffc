package com.garnevio.xiangyue.splash

import app.activity.stack.ActivityStack
import app.media.LogoutHelper

class JumpLoginAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        // Finishes every stacked activity, this one included, before logout runs.
        ActivityStack.getInstance().finishAll()
        LogoutHelper.logout(activity)
    }
}
