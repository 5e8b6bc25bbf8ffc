/*
 * Routes a guest login outcome into the view model: the profile goes to its user info on success,
 * and failure sets the shared failed-login flag and posts an error resource.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.login.callback.DataResultCallback
import q.a.i0.e.error.ErrorInfo
import app.upload.bridge.Resource
import app.user.profile.model.UserProfile
import app.util.FeatureSwitches

class GuestLoginCallback(private val model: GSLoginVMViewModel) : DataResultCallback<UserProfile> {
    override fun onSuccess2(gsUserInfo: UserProfile) {
        model.getUserInfo().setValue(gsUserInfo)
    }

    override fun onFailure(nvwaError: ErrorInfo) {
        FeatureSwitches.loginFailed = true
        // Only the error's code and message are carried over, and the resource's data is null.
        model.getLoginResult().setValue(Resource.error(nvwaError.errorCode, nvwaError.errorMessage, null))
    }
}
