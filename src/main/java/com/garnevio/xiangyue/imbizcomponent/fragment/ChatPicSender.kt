/*
 * Forwards a chosen chat picture's url and id to the fragment's sendChatPic; a null picture sends
 * null for both.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.repository.source.api.ChatPic

private class ChatPicSender(private val fragment: ImChatFragment) : Function1<ChatPic?, Unit> {
    override fun invoke(picture: ChatPic?) {
        fragment.sendChatPic(picture?.url, picture?.id)
    }
}
