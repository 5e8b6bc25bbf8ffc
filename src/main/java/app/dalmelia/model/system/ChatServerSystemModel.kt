/*
 * Server system model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.system

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel

open class ChatServerSystemModel(var id: Long? = -1) : BaseImChatServerSystemModel(id!!) {

}
