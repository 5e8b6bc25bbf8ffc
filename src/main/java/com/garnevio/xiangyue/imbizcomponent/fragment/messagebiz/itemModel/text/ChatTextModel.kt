package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.text

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

/** A text message sent by this user (local row until the server answers). */
@Keep
open class ChatTextModel(var id: Long? = -1) : BaseImChatTextModel(id!!) {
}
