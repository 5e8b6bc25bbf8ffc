/*
 * Forces its nullable id, default -1, non-null before handing it to BaseImChatServerSystemModel,
 * so a null id throws on construction.
 */
package app.dalmelia.chat.system.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel

class ChatSystemModelAlt(
    var id: Long? = -1,
) : BaseImChatServerSystemModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
