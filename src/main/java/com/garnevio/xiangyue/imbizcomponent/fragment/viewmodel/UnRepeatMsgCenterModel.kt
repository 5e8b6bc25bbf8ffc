/*
 * Loads IM conversations through ImSdk, turns each page of ConversationItemEntity into
 * BaseImChatModel items with ChatMessageConverter.buildFilteredConversations, and publishes them
 * through two LiveData fields. getUnRepeatConversationList fetches the first list, converts it
 * with the flag true, and posts it to unRepeatConversationLiveData. loadUnRepeatMore fetches
 * history, converts it with the flag false, and posts a (hasMore, items) Pair to
 * conversationUnRepeatHistory. Results are delivered with postValue, so the callbacks may run off
 * the main thread. On error only a toast may appear, and neither LiveData is updated.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel

import app.user.profile.ProfilePresenter
import app.util.CommonToast
import app.chat.message.convert.ChatMessageConverter
import app.log.IkLog
import app.im.sdk.callback.ListLoadCallback
import im.sdk.ImSdk
import im.message.model.EmptyMessage

public class UnRepeatMsgCenterModel : GSBaseViewModel() {
    var unRepeatConversationLiveData: MutableLiveData<List<BaseImChatModel>> = MutableLiveData()
    var conversationUnRepeatHistory: MutableLiveData<Pair<Boolean, List<BaseImChatModel>>> = MutableLiveData()
    /**
     * Read once when the view model is constructed; later profile changes are not picked up.
     */
    var isMale: Boolean = ProfilePresenter.getInstance().getbAutoUnrepeated()

    /**
     * The lock covers only issuing the query; if the SDK calls back later, onListLoaded runs
     * outside it.
     */
    public @Synchronized fun getUnRepeatConversationList() {
        IkLog.logError("KK","重新获取会话列表数据")
        val request = EmptyMessage()
        request.extra = null

        ImSdk.getInstance().queryConversationList<ConversationItemEntity>(request, ConversationItemEntity::class.java, object : ListLoadCallback<ConversationItemEntity> {
            override fun onError(errorCode: Int, errorMessage: String) {
                // A toast is shown only for a positive code with a non-empty message; a code of 0
                // or below, or an empty message, fails silently and observers keep their previous
                // value.
                if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                    CommonToast.showShort(errorMessage)
                }
            }

            override fun onListLoaded(conversationList: List<ConversationItemEntity>, hasMore: Boolean) {
                // Every entity is copied without filtering, so tempList always has the same size
                // as conversationList.
                val tempList: ArrayList<ConversationItemEntity> = ArrayList<ConversationItemEntity>()
                for (conversationItemEntity in conversationList) {
                    tempList.add(conversationItemEntity)
                }
                val messageList: List<BaseImChatModel> = ChatMessageConverter.buildFilteredConversations(tempList, true)
                // Replaces the whole list; if several posts happen before the main thread runs,
                // observers see only the latest.
                unRepeatConversationLiveData.postValue(messageList)
            }
        })
    }

    /**
     * 加载更多去重会话数据
     */
    fun loadUnRepeatMore() {
        val request = EmptyMessage()
        request.extra = null

        ImSdk.getInstance().queryConversationHistory(request, ConversationItemEntity::class.java, object : ListLoadCallback<ConversationItemEntity> {
            override fun onError(errorCode: Int, errorMessage: String) {
                if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                    CommonToast.showShort(errorMessage)
                }
            }

            override fun onListLoaded(conversationList: List<ConversationItemEntity>, hasMore: Boolean) {
                val tempList: ArrayList<ConversationItemEntity> = ArrayList<ConversationItemEntity>()
                for (conversationItemEntity in conversationList) {
                    tempList.add(conversationItemEntity)
                }
                // An empty page still posts a Pair, for example (false, empty list), so observers
                // learn hasMore even when no items arrive.
                if (tempList.isNotEmpty()) {
                    // Both logged counts are always equal, because the copy loop keeps every
                    // entity.
                    IkLog.logError("KK","加载更多获取到的：" + conversationList.size
                            + " 加载更多最终的："
                            + tempList.size)
                    val messageList: List<BaseImChatModel> = ChatMessageConverter.buildFilteredConversations(tempList, false)
                    val pair: Pair<Boolean, List<BaseImChatModel>> = Pair<Boolean, List<BaseImChatModel>>(
                            hasMore,
                            messageList
                    )
                    conversationUnRepeatHistory.postValue(pair)
                } else {
                    val pair: Pair<Boolean, List<BaseImChatModel>> = Pair<Boolean, List<BaseImChatModel>>(
                            hasMore,
                            ArrayList<BaseImChatModel>()
                    )
                    conversationUnRepeatHistory.postValue(pair)
                }
            }
        })
    }
}
