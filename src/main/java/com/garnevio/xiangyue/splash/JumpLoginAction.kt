/*
 * Runs as a no-argument Function0 callback that sends the user back to login. It first finishes
 * every activity held by ActivityStack, then passes the splash activity to LogoutHelper.logout;
 * the activity stack is emptied before logout starts.
 */
package com.garnevio.xiangyue.splash

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.activity.stack.ActivityStack
import app.media.LogoutHelper

internal class JumpLoginAction(private val activity: SplashActivity) :
    Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                11497,
                arrayOfNulls<Class<*>>(0),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        ActivityStack.getInstance().finishAll()
        LogoutHelper.logout(activity)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
