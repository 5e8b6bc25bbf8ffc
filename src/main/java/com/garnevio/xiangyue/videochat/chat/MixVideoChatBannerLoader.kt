package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BannerResult

/**
 * 加载会话模块 [MixVideoChatActivity] Banner 列表（类型 7）。
 */
suspend fun loadBanner(activity: MixVideoChatActivity): GSBaseResponse<BannerResult> =
    activity.getApiService().getBannerListLegacy(7)
