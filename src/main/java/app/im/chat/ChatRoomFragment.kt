package app.im.chat

import android.app.Dialog
import app.chat.send.ChatSenderNoCheck
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment
import im.chat.handler.ChatMessageHandler

/** The group chat page (conversation type 2): messages go out without the phone-bind check. */
class ChatRoomFragment : ImChatFragment() {

    override fun createMessageHandler(): ChatMessageHandler = ChatSenderNoCheck()

    override fun chatType(): Int = 2

    override fun createChatDialog(chatParam: ChatComeParams): Dialog = Dialog(obtainContext())

    override fun initExtra() {
    }
}
