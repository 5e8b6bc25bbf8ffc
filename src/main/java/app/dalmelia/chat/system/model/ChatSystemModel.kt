/*
 * Hands its id to BaseImChatServerSystemModel; the id defaults to -1, and passing null throws
 * NullPointerException at construction.
 */
package app.dalmelia.chat.system.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel

class ChatSystemModel(
    var id: Long? = -1,
) : BaseImChatServerSystemModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
