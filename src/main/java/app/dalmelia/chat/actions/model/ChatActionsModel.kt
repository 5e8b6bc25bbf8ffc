/*
 * Passes its id to BaseImChatActionsModel; the id defaults to -1, and a null id throws during
 * construction.
 */
package app.dalmelia.chat.actions.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatActionsModel

class ChatActionsModel(
    var id: Long? = -1,
) : BaseImChatActionsModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
