/*
 * Suspends on api.getMyPageInfo and returns its GSUserInfo response to the UserMineViewModel
 * caller unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo

suspend fun UserMineViewModel.getDataResult(): GSBaseResponse<GSUserInfo> {
    val result = api.getMyPageInfo()
    return result
}
