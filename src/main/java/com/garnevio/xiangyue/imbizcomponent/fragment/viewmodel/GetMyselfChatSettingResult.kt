/*
 * Loads chat settings by passing uid as id to getChatSetting, the same call
 * getUserChatSettingResult makes.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult

suspend fun ImChatModel.getMyselfChatSettingResult(uid: Long): GSBaseResponse<ChatSettingResult> =
    xiangyueApi.getChatSetting(id = uid)
