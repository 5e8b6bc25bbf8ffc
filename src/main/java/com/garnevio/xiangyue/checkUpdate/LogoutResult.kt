/*
 * Suspend call asking the activity's user API to end the session for the current identity and
 * profile uid, returning the raw response.
 */
package com.garnevio.xiangyue.checkUpdate

import app.util.UrlUtils
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.user.profile.ProfilePresenter
import tech.fenmeria.network.model.BaseModel

suspend fun logoutResult(activity: GSSettingVMActivity): GSBaseResponse<BaseModel?> {
    return activity.userApi.logoutSession(UrlUtils.getIdentity(), ProfilePresenter.getInstance().uid)
}
