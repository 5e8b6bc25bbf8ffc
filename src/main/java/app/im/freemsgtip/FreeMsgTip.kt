/*
 * Passes a nullable id, default -1, to the free-message tip base; an explicit null throws
 * NullPointerException.
 */
package app.im.freemsgtip

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatFreeMsgTipModel

class FreeMsgTip(
    var id: Long? = -1L
) : BaseImChatFreeMsgTipModel(id!!)
