/*
 * Fetches the sign-in tab list through the activity's xiangyueApi with one suspend call and
 * returns the response wrapper unchanged.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.SignListData

/**
 * 为男性任务弹窗获取签到列表数据
 */
internal class MaleSignListFetcher(private val activity: MainActivity) {

    suspend fun invoke(): GSBaseResponse<SignListData> =
        activity.xiangyueApi.getSignTabList()
}
