/*
 * Fetches the picture list for a given uid through xiangyueApi, always with status fixed at 2.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GetChatPicList

suspend fun ImChatModel.getChatPicsResult(uid: Long): GSBaseResponse<GetChatPicList> =
    xiangyueApi.getPictureList(uid = uid, status = 2L)
