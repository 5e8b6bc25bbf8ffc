/*
 * Delivers a phone login result to the view model: the profile goes to its user info on success,
 * and failure sets the failed-login flag and posts an error resource.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.login.callback.ItemResultCallback
import q.a.i0.e.error.ErrorInfo
import app.upload.bridge.Resource
import app.user.profile.model.UserProfile
import app.util.FeatureSwitches

class PhoneLoginCallback(private val model: GSLoginVMViewModel) : ItemResultCallback<UserProfile> {
    override fun onSuccess2(gsUserInfo: UserProfile) {
        model.getUserInfo().setValue(gsUserInfo)
    }

    override fun onFailure(nvwaError: ErrorInfo) {
        FeatureSwitches.loginFailed = true
        // The error resource carries only code and message, with null data.
        model.getLoginResult().setValue(Resource.error(nvwaError.errorCode, nvwaError.errorMessage, null))
    }
}
