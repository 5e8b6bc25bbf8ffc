package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.text

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

/** A text message from the peer. */
@Keep
open class OthersChatTextModel(var id: Long? = -1) : BaseImChatTextModel(id!!) {
}
