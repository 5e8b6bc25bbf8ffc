/*
 * Receives the first page of conversation messages from the IM SDK and feeds it into the chat
 * model. onListLoaded keeps status-2 messages in pendingMessages by sequence id, records a newly
 * seen type-119 message id in a bounded comma list in AppConfig and then flags readyState, and
 * posts the converted messages with hasMore to messageList. Last, it asks the SDK for the last
 * message id, handing the list to a ChatModelUpdateConsumer. showLatestMessage picks the newest
 * remote message, publishes it and syncs read state.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import app.chat.list.ChatModelUpdateConsumer
import android.text.TextUtils
import app.util.AppConfig
import app.util.CommonToast
import app.util.MainHandler
import app.im.base.ConversationListBean
import app.chat.message.convert.MessageModelConverter
import app.chat.message.convert.ConversationApi
import im.sdk.ImSdk
import app.im.sdk.callback.PagedListCallback
import app.sdk.log.SdkLog

class ChatModelUpdater (
    private val startTime: Long,
    private val model: ImChatModel
) : PagedListCallback<ConversationListBean> {
    override fun onError(errCode: Int, errMsg: String?) {
        // Only positive error codes with a non-empty message are toasted; zero, negative or blank
        // errors are dropped silently.
        if (errCode > 0 && !TextUtils.isEmpty(errMsg)) {
            CommonToast.showShort(errMsg)
        }
    }

    override fun onListLoaded(list: MutableList<ConversationListBean>, hasMore: Boolean) {
        SdkLog.print("KK", "sdk获取的首屏消息条数:" + list.size)
        SdkLog.error("sdk获取的首屏消息时间：${System.currentTimeMillis() - startTime}")
        var videoTipsId = ""
        list.forEach {
            if (it.status == 2) {
                model.pendingMessages[it.sequenceId] = it
            }
            // If several messages have content type 119, the last one in list order wins.
            if (it.contentType == 119) {
                videoTipsId = it.messageId.toString()
            }
        }
        if (videoTipsId.isNotEmpty()) {
            val hasShowId = AppConfig.instance
                .get(AppConfig.ConfigValues.instance.hasShowVideoTips, "")
            //记录已展示过的消息id，记录过长时丢弃前面的部分
            if (!hasShowId.split(",").contains(videoTipsId)) {
                val sb = StringBuilder()
                // History under 1200 chars is kept whole; longer history loses its first 600
                // chars, e.g. 1250 chars keep the last 650, so the stored string stays bounded.
                if (hasShowId.length < 1200) {
                    sb.append(hasShowId)
                } else {
                    sb.append(hasShowId.substring(600))
                }
                    sb.append(",").append(videoTipsId)
                AppConfig.instance.put(
                    AppConfig.ConfigValues.instance.hasShowVideoTips,
                    value = sb.toString()
                )
                // readyState is flagged 100 ms later on the main handler, and only when this tips
                // id was not recorded before.
                MainHandler.handler.postDelayed({
                    markReady(model)
                }, 100)
            }
        }
        //转换首屏消息
        val messages = MessageModelConverter.convertMessages(list)
        model.messageList.postValue(Pair(messages, hasMore))

        SdkLog.error("sdk获取的首屏消息处理后时间：${System.currentTimeMillis() - startTime}")
        // The raw SDK list, not the converted messages, goes to the consumer together with the
        // model.
        ImSdk.getInstance().queryLastMessageId(model.conversation.targetId,
            1, ChatModelUpdateConsumer(list, model))
    }

    companion object {
        private fun markReady(model: ImChatModel) {
            model.readyState.setValue(true)
        }

        @JvmStatic
        fun showLatestMessage(
            list: MutableList<ConversationListBean>,
            model: ImChatModel,
            seqId: Long?,
        ) {
            // Walks backwards from the end, so the last remote message in list order is chosen;
            // local messages and ones with id 0 are skipped.
            val iterator = list.listIterator(list.size)
            var message: ConversationListBean? = null
            while (iterator.hasPrevious()) {
                //find a remotely message
                val msg = iterator.previous()
                if (!msg.isLocal && msg.messageId != 0L) {
                    message = msg
                    break
                }
            }
            // With no remote message, including an empty list, nothing is published and read state
            // is not synced.
            if (message != null) {
                model.latestMessage.setValue(message)
                //设置该会话已读状态
                ConversationApi.syncReadState(
                    model.conversation.targetId,
                    1,
                    message?.messageId ?: 0,
                    seqId ?: 0,
                    null
                )
            }
        }
    }
}
