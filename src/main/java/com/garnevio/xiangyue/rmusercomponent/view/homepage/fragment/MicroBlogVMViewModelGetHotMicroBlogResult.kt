/*
 * Requests one page of the moment timeline with the caller's cursor and type and the third
 * GetSquaredRequest field fixed at 2, then retypes the reply as a MicBlogResult response.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.GSUserApi as UserApi
import com.garnevio.xiangyue.repository.source.api.GetSquaredRequest
import com.garnevio.xiangyue.repository.source.api.MicBlogResult

suspend fun MicroBlogVMViewModel.getHotMicroBlogResult(api: UserApi, cursor: String?, type: Int?): ApiResponse<MicBlogResult> {
    return api.getMomentTimeline(GetSquaredRequest(cursor, type, 2)) as ApiResponse<MicBlogResult>
}
