package com.garnevio.xiangyue

import app.media.LogoutHelper
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import com.garnevio.xiangyue.core.util.PreferenceHelper
import app.activity.stack.ActivityStack
import kotlin.jvm.internal.Lambda

internal class JumpLoginSecondAction(private val activity: MainActivity) :
    Lambda<kotlin.Unit>(0),
    Function0<kotlin.Unit> {
    override operator fun invoke() {
        // Records false under the store key for the current uid, then finishes every activity
        // before logging out.
        PreferenceHelper.record(
            AppConfig.Store.get(), AppConfig.Store.getKey(), false, ProfilePresenter.getInstance().uid, 2, null
        )
        ActivityStack.getInstance().finishAll()
        LogoutHelper.logout(
            activity
        )
    }
}
