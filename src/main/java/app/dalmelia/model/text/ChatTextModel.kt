/*
 * Chat text model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.text

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

open class ChatTextModel(var id: Long? = -1) : BaseImChatTextModel(id!!) {

}
