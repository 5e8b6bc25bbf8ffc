package im.chatlist.item

import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.presenter.ItemSingleChatPresenter

/** The un-replied list's 1-1 row: the messages tab's row presenter in its isUnRepeat mode. */
typealias ItemUnRepeatSingleChatPresenter = ItemSingleChatPresenter
