package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.servicesystem

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel

/** An official (server) system message of the new system chat. */
@Keep
open class ImChatOthersServerSystemModel(var id: Long? = -1) : BaseImChatServerSystemModel(id!!) {
}
