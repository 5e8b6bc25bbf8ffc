/*
 * Forces its nullable id, default -1, non-null for BaseImChatFreeMsgTipModel, so constructing with
 * null throws immediately.
 */
package app.dalmelia.chat.tip.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatFreeMsgTipModel

class ChatFreeTipModelAlt(
    var id: Long? = -1,
) : BaseImChatFreeMsgTipModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
