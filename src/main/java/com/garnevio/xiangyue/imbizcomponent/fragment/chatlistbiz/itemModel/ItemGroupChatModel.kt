package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel

/** A group conversation row (ItemGroupChatView / GroupChatPresenter). */
@Keep
open class ItemGroupChatModel(id: String? = null) : BaseImChatModel(id)
