/*
 * Asks the backend, through the view model's api, to favorite the given moment by its moment_id
 * for uid, returning the response.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.repository.source.api.MicroBlogRequest
import tech.fenmeria.network.model.BaseModel

suspend fun agreeMicroBlogResult(model: MicroBlogVMViewModel, uid: Long, item: MicroBlog): GSBaseResponse<BaseModel> {
    // The cast checks only GSBaseResponse at runtime, not its BaseModel type argument.
    return model.api.favoriteMoment(
        MicroBlogRequest(uid, item.moment_id)
    ) as GSBaseResponse<BaseModel>
}
