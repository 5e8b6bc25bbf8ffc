/*
 * A chat page built on ImChatFragment that differs from ChatRoomFragment in two places: it reports
 * chat type 1 instead of 2, and sends through ChatSenderWithBindCheck instead of
 * ChatSenderNoCheck. Its dialog and its empty initExtra are the same.
 */
package app.im.chat

import android.app.Dialog
import im.chat.handler.ChatMessageHandler
import app.chat.send.ChatSenderWithBindCheck
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment

class SingleChatFragment : ImChatFragment() {
    /**
     * Messages go through ChatSenderWithBindCheck.
     */
    override fun createMessageHandler(): ChatMessageHandler  = ChatSenderWithBindCheck()

    override fun chatType(): Int = 1
    /**
     * Returns a plain, empty Dialog and ignores chatParam.
     */
    override fun createChatDialog(chatParam: ChatComeParams): Dialog = Dialog(obtainContext())

    override fun initExtra() {
    }
}
