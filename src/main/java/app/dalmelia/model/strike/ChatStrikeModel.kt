/*
 * Chat strike model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.strike

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatStrikeModel

open class ChatStrikeModel(var id: Long? = -1) : BaseImChatStrikeModel(id!!)
