package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatText
import kotlinx.coroutines.CoroutineScope
import tech.fenmeria.network.model.BaseModel

// Block that deletes the given chat text for the current user; the caller chooses where it runs.
fun CommonMsgListActivity.delTextResult(item: ChatText): suspend CoroutineScope.() -> GSBaseResponse<BaseModel> = {
    api.deleteText(ChatDel((ProfilePresenter.getInstance().getProfile() as UserProfile).uid, item.id))
}
