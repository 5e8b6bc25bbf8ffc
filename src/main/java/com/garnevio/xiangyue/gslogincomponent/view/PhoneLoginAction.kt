/*
 * Starts a login by phone number and code through the shared ProfilePresenter; the result comes
 * back through PhoneLoginCallback, not as a return value.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.user.profile.ProfilePresenter

class PhoneLoginAction(private val phone: String, private val code: String, private val model: GSLoginVMViewModel) {
    suspend fun execute() {
        ProfilePresenter.getInstance().loginByPhone("86", phone, code, PhoneLoginCallback(model))
    }
}
