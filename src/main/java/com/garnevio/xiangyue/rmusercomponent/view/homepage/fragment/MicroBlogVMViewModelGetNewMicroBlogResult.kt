/*
 * Builds the same timeline request as getHotMicroBlogResult but with the third field set to 1,
 * returning the response type that getNewMicroBlogData accepts.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.GSUserApi as UserApi
import com.garnevio.xiangyue.repository.source.api.GetSquaredRequest
import com.garnevio.xiangyue.repository.source.api.MicBlogResult

suspend fun MicroBlogVMViewModel.getNewMicroBlogResult(api: UserApi, cursor: String?, type: Int?): ApiResponse<MicBlogResult> {
    return api.getMomentTimeline(GetSquaredRequest(cursor, type, 1)) as ApiResponse<MicBlogResult>
}
