package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.audio

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel

/** A voice message from the peer, with its transcript and whether it was heard (0 unheard, 1 played, 2 transcript shown). */
@Keep
open class ImChatOthersAudioModel(var id: Long? = -1) : BaseImChatAudioModel(id!!) {
    var audioText: String? = null
    var readState: Int = 0
}
