/*
 * Strike model forwarding id, default -1, to its base; a null id throws.
 */
package app.im.strike

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatStrikeModel

class StrikeModel(var id: Long? = -1L) : BaseImChatStrikeModel(id!!)
