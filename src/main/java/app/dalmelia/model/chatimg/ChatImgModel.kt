/*
 * Chat image model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.chatimg

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatImgModel

open class ChatImgModel(var id: Long? = -1) : BaseImChatImgModel(id!!)
