/*
 * Suspending call that ends the session, sending the identity from UrlUtils and the profile's
 * current uid.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.util.UrlUtils
import app.user.profile.ProfilePresenter
import tech.fenmeria.network.model.BaseModel

//注销（确认注销）
internal suspend fun GSLoginVMActivity.logoutResult(): GSBaseResponse<BaseModel?> {
    return userApi.logoutSession(UrlUtils.getIdentity(), ProfilePresenter.getInstance().uid)
}
