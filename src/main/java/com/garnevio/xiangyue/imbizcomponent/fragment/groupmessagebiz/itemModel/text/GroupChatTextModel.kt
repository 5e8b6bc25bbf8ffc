package com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text

import androidx.annotation.Keep
import app.dalmelia.model.text.ChatTextModel

/** A text message from another member of a group chat (a text row, as the group row holder binds it). */
@Keep
open class GroupChatTextModel(id: Long? = -1) : ChatTextModel(id) {
}
