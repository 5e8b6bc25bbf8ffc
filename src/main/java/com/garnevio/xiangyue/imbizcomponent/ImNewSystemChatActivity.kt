package com.garnevio.xiangyue.imbizcomponent

import android.content.Context
import android.content.Intent
import app.util.startIntentSafely
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams

/** Host of the new system-message chat: the same page as ImSystemChatActivity under its own route. */
@Route(path = "/im/system_chat_new")
class ImNewSystemChatActivity : ImSystemChatActivity() {

    companion object {
        fun start(context: Context, params: ChatComeParams) {
            val intent = Intent(context, ImNewSystemChatActivity::class.java)
            intent.putExtra("chat_params", params)
            startIntentSafely(context, intent)
        }
    }
}
