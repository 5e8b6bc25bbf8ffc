/*
 * Passes uid and peer_uid straight to getInvisibleState and returns its response unchanged, with
 * no cast and no error handling here.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.GSUserApi as UserApi
import com.garnevio.xiangyue.repository.source.api.IsInvisibleResponse

suspend fun MicroBlogVMViewModel.isInvisibleResult(api: UserApi, uid: Long, peer_uid: Long): ApiResponse<IsInvisibleResponse> {
    return api.getInvisibleState(uid, peer_uid)
}
