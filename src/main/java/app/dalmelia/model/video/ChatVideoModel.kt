/*
 * Chat video model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.video

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatVideoModel

open class ChatVideoModel(var id: Long? = -1) : BaseImChatVideoModel(id!!)
