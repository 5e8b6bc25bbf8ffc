package com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

/** A text message from another member of a group chat. */
@Keep
open class GroupChatTextModel(var id: Long? = -1) : BaseImChatTextModel(id!!) {
}
