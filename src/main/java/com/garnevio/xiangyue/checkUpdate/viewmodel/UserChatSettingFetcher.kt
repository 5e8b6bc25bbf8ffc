/*
 * Loads the current user's chat settings through xiangyueApi on the given view model.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult

class UserChatSettingFetcher(private val model: GSSettingViewModel) {

    /**
     * 获取用户聊天的设置
     */
     suspend operator fun invoke(): GSBaseResponse<ChatSettingResult> {
        // The uid is read from the ProfilePresenter singleton anew on each call, not cached in
        // this class.
        val uid = ProfilePresenter.getInstance().uid
        return with(model) { xiangyueApi.getChatSetting(uid) }
    }
}
