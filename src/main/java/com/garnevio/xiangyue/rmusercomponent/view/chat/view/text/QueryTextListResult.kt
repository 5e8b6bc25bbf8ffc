package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GetChatTextList
import kotlinx.coroutines.CoroutineScope

// Block that loads the chat text list; the caller chooses where it runs.
fun CommonMsgListActivity.queryResult(): suspend CoroutineScope.() -> GSBaseResponse<GetChatTextList> = {
    api.getTextList()
}
