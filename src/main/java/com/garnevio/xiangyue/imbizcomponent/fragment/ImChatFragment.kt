package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.netease.htprotect.HTProtect
import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.commoncomponent.user.UserManager
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.ImChatAdapter
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.ImChatModel
import com.garnevio.xiangyue.repository.source.api.PostWYYDDataRequest
import app.network.api.XiangyueApi
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.fenmeria.log.Logger

/**
 * 聊天对话页面
 */
class ImChatFragment : Fragment() {

    lateinit var conversation: ChatInfo

    var currentMsgId = 0L

    private lateinit var adapter: ImChatAdapter

    private val mViewModel: ImChatModel by viewModels()

    private val xiangyueApi = XiangyueApi()

    /**
     * 每次有消息进行刷新
     */
    private fun refreshPeerReadMsgId(newMsgId: Long) {
        lifecycleScope.launch {
            // Only a newer id moves the read mark. Equal or older ids, such as late or repeated
            // events, change nothing.
            if (newMsgId > currentMsgId) {
                //1.更新数据库中的已读记录
                if (currentMsgId > 0) {
                    RomanAppDatabase
                        .getInstance()
                        .peerReadMsgDao
                        ?.findPeerReadMsg(conversation.targetId, UserManager.getInstance().uid)
                        ?.let {
                            it.msg_id = newMsgId
                            RomanAppDatabase.getInstance().peerReadMsgDao?.update(it)
                        }
                } else {
                    val peerReadMsg = PeerReadMsg()
                    peerReadMsg.peer_uid = conversation.targetId
                    peerReadMsg.owner_id = UserManager.getInstance().uid
                    peerReadMsg.msg_id = newMsgId
                    RomanAppDatabase.getInstance().peerReadMsgDao?.insert(peerReadMsg)
                }
                //2.刷新消息列表
                withContext(Dispatchers.Main) {
                    // The position is looked up with the old mark, before it is replaced, so the
                    // redraw starts just after where the old mark was shown.
                    val position = adapter.findItemPosition(currentMsgId)
                    currentMsgId = newMsgId

                    if (position >= 0) {
                        // For example, with the old mark at position 3 of 10 items, items 4 to 9
                        // are redrawn (count 6).
                        adapter.notifyItemRangeChanged(
                            position + 1,
                            adapter.items.size - position - 1
                        )
                    } else {
                        // If the old mark is not in the list, for example when it is still 0, the
                        // whole list is redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * @description  查找网易token
     */
    private fun queryWYToken() {
        lifecycleScope.launchWhenCreated {
            // The token fetch runs on the IO dispatcher, with 3000 passed as its wait limit.
            withContext(Dispatchers.IO) {
                val s = HTProtect.getToken(3000, "YOUR_HTPROTECT_BUSINESS_ID").token
                Logger.log("KK", "当前token=***")

                mViewModel.setToken(s)
                // The upload runs in its own coroutine with a handler that ignores errors, so a
                // failed upload does not crash the page.
                lifecycleScope.launch(TokenExceptionHandler(CoroutineExceptionHandler.Key)) {
                    val result = withContext(Dispatchers.IO) {
                        xiangyueApi.postWYYDData(PostWYYDDataRequest(s, "im"))
                    }
                }
            }
        }
    }


    /**
     * 忽略上报token请求中的异常
     */
    class TokenExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Every exception is dropped without logging.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }


    class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.log("LRZ", "${exception.cause}" + "${exception.message}")
        }
    }

}
