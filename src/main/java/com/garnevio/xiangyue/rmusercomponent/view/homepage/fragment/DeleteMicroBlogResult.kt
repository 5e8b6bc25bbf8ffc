/*
 * Asks the backend, through the view model's api, to delete the moment momentId for uid.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.MicroBlogRequest
import tech.fenmeria.network.model.BaseModel

suspend fun deleteMicroBlogResult(
    model: MicroBlogVMViewModel,
    uid: Long,
    momentId: String
): GSBaseResponse<BaseModel> {
    // Uses the same request type as favoriting; only the endpoint differs.
    return model.api.deleteMoment(
        MicroBlogRequest(uid, momentId)
    ) as GSBaseResponse<BaseModel>
}
