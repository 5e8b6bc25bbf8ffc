package app.dalmelia.chat.audio.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel

/**
 * id defaults to -1; a null id throws. The duration argument is not kept: the row reads the
 * base model's duration text.
 */
class ChatAudioTimedModel(
    var id: Long? = -1,
    duration: Int = 0,
) : BaseImChatAudioModel(id!!) {

    /** The transcript, and whether it was heard (0 unheard, 1 played, 2 transcript shown). */
    var audioText: String? = null
    var readState: Int = 0

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
