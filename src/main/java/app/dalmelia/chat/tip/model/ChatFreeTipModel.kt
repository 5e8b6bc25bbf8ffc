/*
 * Passes its id to BaseImChatFreeMsgTipModel; the id defaults to -1, and a null id throws during
 * construction.
 */
package app.dalmelia.chat.tip.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatFreeMsgTipModel

class ChatFreeTipModel(
    var id: Long? = -1,
) : BaseImChatFreeMsgTipModel(id!!) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
