/*
 * Builds a BaseImChatAudioModel from an id that defaults to -1 and throws if null; extraId stays
 * null until set.
 */
package app.dalmelia.chat.audio.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel

class ChatAudioModel(
    var id: Long? = -1,
) : BaseImChatAudioModel(id!!) {

    var extraId: Long? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
