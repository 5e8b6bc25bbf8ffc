/*
 * Suspending call that posts the token with the fixed source "home_page" through the activity's
 * API and returns the response, which may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PostWYYDDataRequest
import tech.fenmeria.network.model.BaseModel

suspend fun queryWYTokenResult( activity : GSHomePageVMActivity, token:String): GSBaseResponse<BaseModel?>? {
    return activity.api.postYdData(PostWYYDDataRequest(token,"home_page"))
}
