/*
 * Wraps a ChatText as a MessageItem, adding no behavior beyond exposing the wrapped value.
 */
package app.chat.model2

import app.ui.base.message.MessageItem
import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.repository.source.api.ChatText

class ChatTextItem(val chatText: ChatText) : MessageItem {

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
