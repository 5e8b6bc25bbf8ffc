/*
 * Posts the given one-click request via getXiangyueApi().sendPickupBatch and returns its possibly
 * null base response.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.SendManOneClickRequest
import tech.fenmeria.network.model.BaseModel

internal suspend fun MainActivity.sendManChatRequest(request: SendManOneClickRequest): GSBaseResponse<BaseModel>? {
    return getXiangyueApi().sendPickupBatch(request)
}
