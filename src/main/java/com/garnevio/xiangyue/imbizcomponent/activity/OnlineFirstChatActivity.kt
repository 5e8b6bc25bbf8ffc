package com.garnevio.xiangyue.imbizcomponent.activity

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common.log.AppLog
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import app.user.profile.ProfilePresenter
import app.im.dialog.ChooseChatDialog
import com.garnevio.xiangyue.repository.source.api.ChatTextOrVoice
import com.garnevio.xiangyue.repository.source.api.FirstChatItemModel
import com.garnevio.xiangyue.repository.source.api.FirstChatUser
import com.garnevio.xiangyue.repository.source.api.RspOnlineFirstChatEntity
import com.garnevio.xiangyue.repository.source.remote.ChatRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnlineFirstChatActivity : BaseActivity() {
    var mHasLoadFinish = false

    private lateinit var mDataList: List<FirstChatItemModel>
    var mSelected: ChatTextOrVoice? = null

    val repository: ChatRepository by lazy { ChatRepository() }

    private lateinit var onlineFirstChatAdapter: RecyclerView.Adapter<*>

    val mTips: MutableList<ChatTextOrVoice> = ArrayList()
    val mVoices: MutableList<ChatTextOrVoice> = ArrayList()

    private fun getCommonMsg() {
        // A failure in either fetch is only logged. Because both adds come after both fetches, one
        // failure leaves both lists unchanged.
        lifecycleScope.launch(LoggingErrorHandler(CoroutineExceptionHandler.Key)) {
            val result = withContext(Dispatchers.IO) { repository.fetchTextList() }
            // 2 为语音类型
            val voiceResult = withContext(Dispatchers.IO) { repository.fetchVoiceList(2) }
            // Entries are appended, so calling this again adds them a second time.
            result.data?.list?.let { mTips.addAll(it) }
            voiceResult.data?.list?.let { mVoices.addAll(it) }
        }
    }

    private fun getData() {
        // Any failure is dropped silently, and mDataList then stays unset.
        lifecycleScope.launch(EmptyErrorHandler(CoroutineExceptionHandler.Key)) {
            val result = Ref.ObjectRef<GSBaseResponse<RspOnlineFirstChatEntity>>()
            result.element = withContext(Dispatchers.IO) { repository.fetchFirstChatList() }
            // 按本地聊天记录标记每个用户的发送状态
            val data = withContext(Dispatchers.IO) { buildFirstChatEntity(result) }
            data?.list?.let {
                mDataList = it
                fillData()
            }
        }
    }

    private fun fillData() {
    }

    fun setChoosedChatTextOrVoice(chatTextOrVoice: ChatTextOrVoice?) {
        mSelected = chatTextOrVoice
    }

    fun getChoosedChatTextOrVoice(): ChatTextOrVoice? = mSelected

    /**
     * 发送 text 或 voice
     */
    private fun sendChatFor(
        chatTextOrVoice: ChatTextOrVoice,
        localChatParams: ChatComeParams
    ) {
        mHasLoadFinish = true
    }

    /**
     * The reference's element must already hold the response. This reads the database, so callers
     * run it on Dispatchers.IO.
     */
    private fun buildFirstChatEntity(result: Ref.ObjectRef<GSBaseResponse<RspOnlineFirstChatEntity>>): RspOnlineFirstChatEntity? {
        val entity = result.element.data
        val touchedUids = mutableListOf<String>()
        entity?.list?.let { listOfChatItems ->
            for (chatItem in listOfChatItems) {
                // user_infos 是可能为 null 的数组/列表
                val users = chatItem.user_infos ?: continue
                for (u in users) {
                    // 将 uid 转为字符串再加入（使用 toString()）
                    touchedUids.add(u.uid.toString())
                }
            }
        }

        // 调用 dao：findByUids(touchedUids, ownerUid)
        val db = RomanAppDatabase.getInstance()
        val silentOnlineChatDao = db.onlineChatDao
        // Uids are compared as strings on both sides, so each is converted with toString() before
        // the query. If the DAO is null, no record is found and no flags change.
        val sentChats = silentOnlineChatDao?.findByUids(touchedUids, ProfilePresenter.getInstance().uid.toString())

        // 如果有结果，按是否存在匹配的聊天记录设置 user 的发送状态
        if (!sentChats.isNullOrEmpty() && entity != null) {
            entity.list?.let { listOfChatItems ->
                for (chatItem in listOfChatItems) {
                    val users = chatItem.user_infos ?: continue
                    for (u in users) {
                        // A user is marked sent only when a stored chat matches both its uid and
                        // the current user as owner. When the lookup returns nothing, the send
                        // flags are left as the server set them, not cleared to false.
                        u.send = sentChats.find { chat ->
                            chat.uid == u.uid.toString() && chat.ownerId == ProfilePresenter.getInstance().uid.toString()
                        } != null
                    }

                }
            }
        }
        return entity
    }

    private class IgnoreErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // ignore
        }
    }

    private class LoggingErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // If the cause is null, the logged text starts with "null".
            AppLog.e("DEV", "${exception.cause}${exception.message}")
        }
    }

    private class EmptyErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private class SilentErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    /**
     * 选择聊天内容后发送，并刷新列表
     */
    private class ChatSendCallback(
        private val this_outer: OnlineFirstChatActivity,
        val user: FirstChatUser,
        val chatParams: Ref.ObjectRef<ChatComeParams>
    ) : ChooseChatDialog.SendChatListener {
        override fun onChatSelected(chatTextOrVoice: ChatTextOrVoice) {
            this_outer.setChoosedChatTextOrVoice(chatTextOrVoice)
            // The user is marked sent before the adapter refresh, so the redrawn row shows the
            // sent state.
            user.send = true
            this_outer.sendChatFor(chatTextOrVoice, chatParams.element)
            this_outer.onlineFirstChatAdapter.notifyDataSetChanged()
        }
    }
}
