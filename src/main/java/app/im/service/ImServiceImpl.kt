/*
 * Provides the IM service that ARouter registers under the path below. It returns the current chat
 * activity and starts conversation deletion through ConversationApi.loadConversation. The two
 * delete methods differ only in the type code and the callback class they pass, and both callback
 * classes have empty bodies.
 */
package app.im.service

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.service.SGImService
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity

import app.chat.message.convert.ConversationApi
import app.im.base.ImSessionList
import app.im.sdk.callback.ItemCallback

@Route(path = "/imService/im")
class ImServiceImpl : SGImService {

    /**
     * Returns whatever instance ImChatActivity tracks, which may be null, so callers must handle
     * that case.
     */
    override fun getImChatActivity(): Activity? {
        return ImChatActivity.getInstance()
    }


    /**
     * Type 2 marks a group conversation here; deleteSingleConversation passes 1 for the same
     * deletion.
     */
    override fun deleteGroupConversation(conversationShortId: Long) {
        ConversationApi.loadConversation(conversationShortId, 2,
            GroupConversationCallback()
        )

    }

    override fun deleteSingleConversation(conversationShortId: Long) {
        ConversationApi.loadConversation(conversationShortId, 1,
            SingleConversationCallback()
        )
    }

    /**
     * Has an empty body, so the other methods need no earlier call to it.
     */
    override fun init(context: Context?) {

    }

    class GroupConversationCallback : ItemCallback<ImSessionList> {
        override fun onError(i: Int, s: String?) {

        }

        override fun onItemLoaded(t: ImSessionList?) {
        }
    }

    class SingleConversationCallback : ItemCallback<ImSessionList> {
        override fun onError(i: Int, s: String?) {
        }

        override fun onItemLoaded(t: ImSessionList?) {
        }
    }
}
