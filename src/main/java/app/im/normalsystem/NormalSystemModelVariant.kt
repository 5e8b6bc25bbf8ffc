/*
 * Variant forwarding id, default -1, to the same base; an explicit null throws.
 */
package app.im.normalsystem

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatNormalSystemModel

class NormalSystemModelVariant(var id: Long? = -1L) :
    BaseImChatNormalSystemModel(id!!)
