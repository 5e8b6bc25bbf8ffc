package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel

/** A 1-1 conversation row (ItemSingleChatView / ItemSingleChatPresenter). */
@Keep
open class ItemSingleChatModel(id: String? = null) : BaseImChatModel(id)
