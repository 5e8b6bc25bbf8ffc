/*
 * Passes each chosen ChatText to the fragment's onCommonMsgSelected, so it can be handed over as a
 * function-typed item callback.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.repository.source.api.ChatText

/**
 * 常用短语条目回调
 */
class GetCommonMsgTextLambda(private val fragment: ImChatFragment) : (ChatText) -> Unit {
    override fun invoke(it: ChatText) {
        fragment.onCommonMsgSelected(it)
    }
}
