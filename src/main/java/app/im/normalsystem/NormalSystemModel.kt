/*
 * Normal-system model forwarding id to its base; a null id throws, and an omitted id becomes -1.
 */
package app.im.normalsystem

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatNormalSystemModel

class NormalSystemModel(
    var id: Long? = -1L
) : BaseImChatNormalSystemModel(id!!)
