package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.UpLoadChatText
import kotlinx.coroutines.CoroutineScope
import tech.fenmeria.network.model.BaseModel

// Block that uploads a new chat text; the caller chooses where it runs.
fun CommonMsgListActivity.addTextResult(content: String): suspend CoroutineScope.() -> GSBaseResponse<BaseModel> = {
    api.submitText(UpLoadChatText(content))
}
