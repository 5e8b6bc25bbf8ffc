package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import tech.fenmeria.network.model.BaseModel

/**
 * Suspend request used by the online heart loop of [MainActivity].
 */
internal suspend fun MainActivity.userCenterOnlineResult(): GSBaseResponse<BaseModel> =
    getXiangyueApi().sendOnlineHeartbeat()
