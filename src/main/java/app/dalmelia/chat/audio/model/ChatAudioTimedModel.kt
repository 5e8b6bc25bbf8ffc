package app.dalmelia.chat.audio.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel

/**
 * id defaults to -1 and duration to 0; a null id throws.
 */
class ChatAudioTimedModel(
    var id: Long? = -1,
    var duration: Int = 0,
) : BaseImChatAudioModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
