/*
 * Chooses how to fetch the privacy status. When aid and smid are both set and neither is "0", it
 * calls getUserPrivacy directly. Otherwise it needs a non-zero uid and a non-empty access token,
 * and calls ProfilePresenter.init first.
 */
package com.garnevio.xiangyue

import app.atom.model.AtomManager
import app.api.ApiResponse
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.UserPrivacy

suspend fun MainActivity.checkPrivacyUpdateResult(): ApiResponse<UserPrivacy>? {
    // Without valid device ids a signed-in user is required; otherwise go to login and return null
    return if (!AtomManager.getInstance().getConfig().aid.isNullOrEmpty() && !AtomManager.getInstance().getConfig().smid.isNullOrEmpty() && AtomManager.getInstance().getConfig().aid != "0" && AtomManager.getInstance().getConfig().smid != "0") {
        getApi().getUserPrivacy()
    } else if (ProfilePresenter.getInstance().uid == 0L) {
        MainActivity.navigateToLogin(this)
        null
    } else if (ProfilePresenter.getInstance().accessToken.isNullOrEmpty()) {
        MainActivity.navigateToLogin(this)
        null
    } else {
        ProfilePresenter.getInstance()?.init(this)
        getApi().getUserPrivacy()
    }
}
