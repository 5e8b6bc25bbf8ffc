package app.chat.model

import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemSingleChatModel

/** The 1-1 conversation row of the un-replied list: the same row model as the messages tab's. */
typealias ExtendedChatModel = ItemSingleChatModel
