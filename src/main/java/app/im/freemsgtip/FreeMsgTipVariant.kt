/*
 * Same shape: id defaults to -1, and an explicit null fails at construction because of the !!.
 */
package app.im.freemsgtip

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatFreeMsgTipModel

class FreeMsgTipVariant(var id: Long? = -1L) :
    BaseImChatFreeMsgTipModel(id!!)
