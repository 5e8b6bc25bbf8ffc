/*
 * Returns the API's app-update check response, whose data is a nullable GSUpdateModel.
 */
package com.garnevio.xiangyue

import app.api.ApiResponse
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel

suspend fun MainActivity.checkUpdateResult(): ApiResponse<GSUpdateModel?>? {
    return getApi().checkAppUpdate()
}
