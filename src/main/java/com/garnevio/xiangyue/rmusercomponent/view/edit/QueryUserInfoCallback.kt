/*
 * Publishes a user profile lookup result to the edit view model: a failure sets its error-message
 * value, while a success has UserInfoBuilder convert the profile and sets the user-info value.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.user.profile.model.UserProfile
import app.user.info.UserInfoBuilder

import app.user.model.UserModelCallback
import q.a.i0.e.error.ErrorInfo

class QueryUserInfoCallback internal constructor(private val viewModel: GSUserEditVMViewModel) :
    UserModelCallback<UserProfile> {
    override fun onFailure(error: ErrorInfo) {
        viewModel.errorMessage().setValue(error.errorMessage)
    }

    override fun onSuccess(data: UserProfile?) {
        // data may be null, and it is handed to buildInfo unchanged.
        val info = UserInfoBuilder.buildInfo(data)
        viewModel.userInfo().setValue(info)
    }
}
