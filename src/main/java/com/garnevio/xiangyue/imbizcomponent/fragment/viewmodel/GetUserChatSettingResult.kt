/*
 * Loads chat settings for any uid by passing it as id to getChatSetting, returning the raw
 * response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult

suspend fun ImChatModel.getUserChatSettingResult(uid: Long): GSBaseResponse<ChatSettingResult> =
    xiangyueApi.getChatSetting(id = uid)
