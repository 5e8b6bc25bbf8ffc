/*
 * Server-system model; an omitted id becomes -1, and an explicit null throws before the base
 * constructor runs.
 */
package app.im.serversystem

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel

class ServerSystemModel(
    var id: Long? = -1L
) : BaseImChatServerSystemModel(id!!)
