package com.garnevio.xiangyue

import app.media.LogoutHelper
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.activity.stack.ActivityStack
import kotlin.jvm.internal.Lambda

internal class JumpLoginAfterPhoneAction(private val activity: MainActivity) :
    Lambda<kotlin.Unit>(0),
    Function0<kotlin.Unit> {
    override operator fun invoke() {
        // Records the current uid as the logged-out one (the login page asks for its reason),
        // then finishes every activity before logging out.
        AppConfig.commonStore.put(AppConfig.keys.logoutUid, ProfilePresenter.getInstance().uid)
        ActivityStack.getInstance().finishAll()
        LogoutHelper.logout(
            activity
        )
    }
}
