/*
 * Loads and follows the messages of one conversation picked by chatParams, turns them into
 * MessageItem lists and publishes each batch with its end flag through two LiveData fields.
 * chatParams must be set before loadMessages or subscribeMessages, since both read its targetId
 * and conversationType. Both paths store items whose status is 2 in messageCache, keyed by
 * sequenceId. Only the one-time load rewrites sender portraits. Only the subscription path then
 * asks the SDK for the last message id, handing the same list and presenter on. sendReadReceipt
 * picks the newest synced message to report as read.
 */
package app.chat.list

import android.text.TextUtils
import app.chat.message.convert.ConversationApi
import app.chat.message.convert.MessageModelConverter
import app.im.base.ConversationListBean
import app.base.CompatBase
import app.ui.base.message.MessageItem
import app.util.CommonToast
import app.im.api2.ConversationApi as ConversationServiceApi
import app.network.api.WalletApi
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import androidx.lifecycle.MutableLiveData
import im.sdk.ImSdk
import app.im.sdk.callback.PagedListCallback
import im.model.BaseUserInfo
import im.message.model.TargetMessage
import org.koin.java.KoinJavaComponent

class ChatListPresenter : CompatBase() {
    private val chatRepository: WalletApi by KoinJavaComponent.inject(WalletApi::class.java)

    private val conversationRepository: ConversationServiceApi by KoinJavaComponent.inject(ConversationServiceApi::class.java)

    /**
     * Written into every loaded message whose sender uid equals the current user's uid, even when
     * null.
     */
    var portrait: String? = null
    /**
     * Used for the other senders only when non-null and non-empty; otherwise their portrait stays
     * unchanged.
     */
    var otherPortrait: String? = null
    /**
     * Filled by MessageCallback from the subscription; the Boolean is the SDK's isEnd flag.
     */
    var messagesLiveData = MutableLiveData<Pair<List<MessageItem>, Boolean>>()
    /**
     * Filled only by loadMessages, so the UI can tell a one-time load apart from subscribed
     * updates.
     */
    var newMessagesLiveData = MutableLiveData<Pair<List<MessageItem>, Boolean>>()
    /**
     * Entries are only added or replaced here, never removed; a later item with the same
     * sequenceId overwrites the earlier one.
     */
    private val messageCache = HashMap<Long, ConversationListBean>()

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var chatParams: ChatComeParams

    fun loadMessages() {
        val select = TargetMessage()
        select.targetId = chatParams.targetId
        select.conversationType = chatParams.conversationType
        select.extra = null
        ImSdk.getInstance().loadMessages(
            select,
            ConversationListBean::class.java,
            object : PagedListCallback<ConversationListBean> {
                override fun onError(errorCode: Int, errorMessage: String?) {
                    // Errors whose code is zero or below, or whose message is null or empty, are
                    // dropped without a toast.
                    if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                        CommonToast.showShort(errorMessage)
                    }

                }

                override fun onListLoaded(messageList: MutableList<ConversationListBean>, isEnd: Boolean) {
                    val profile = ProfilePresenter.getInstance().getCurrentUser() as UserProfile?
                    messageList.iterator().forEach {
                        val item = it as ConversationListBean
                        // messages with status 2 are kept by their sequence id
                        if (item.status == 2) {
                            messageCache[item.sequenceId] = item
                        }
                        val userInfo = (item.userInfo) as BaseUserInfo
                        // Example: with current uid 7, a message from uid 7 gets portrait, while
                        // one from uid 9 gets otherPortrait if that is non-empty.
                        if (userInfo.uid == profile!!.uid) {
                            userInfo.portrait = portrait

                        } else {
                            otherPortrait?.let {
                                if (it.isNotEmpty()) {
                                    userInfo.portrait = otherPortrait
                                }
                            }
                        }
                    }

                    // Runs after the portrait rewrite, so the converted items carry the replaced
                    // portraits.
                    val list = MessageModelConverter.convertMessages(messageList)
                    newMessagesLiveData.postValue(list to isEnd)
                }


            })

    }


    fun subscribeMessages() {
        val select = TargetMessage()
        select.targetId = chatParams.targetId
        select.conversationType = chatParams.conversationType
        select.extra = null
        ImSdk.getInstance().subscribeMessages(
            select,
            ConversationListBean::class.java,
            MessageCallback(this)
        )
    }

    /**
     * Nested rather than inner, so it reaches the presenter's private cache and LiveData through
     * the constructor reference.
     */
    class MessageCallback(private val presenter: ChatListPresenter) : PagedListCallback<ConversationListBean> {
        override fun onError(errorCode: Int, errorMessage: String?) {
            if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                CommonToast.showShort(errorMessage)
            }


        }

        override fun onListLoaded(messageList: MutableList<ConversationListBean>, isEnd: Boolean) {
            messageList.iterator().forEach {
                val item = it as ConversationListBean
                if (item.status == 2) {
                    presenter.messageCache[item.sequenceId] = item
                }
            }
            val list = MessageModelConverter.convertMessages(messageList)
            presenter.messagesLiveData.postValue(list to isEnd)
            // Targets the same conversation with 1, as in the syncReadState call below, and hands
            // the unchanged list and presenter to ListAndFlagConsumer.
            ImSdk.getInstance().queryLastMessageId(
                presenter.chatParams.targetId,
                1,
                ListAndFlagConsumer(messageList, presenter)
            )

        }

        companion object {
            /**
             * Exposes the method as a static method for Java callers.
             */
            @JvmStatic
            fun sendReadReceipt(messageList: MutableList<ConversationListBean>, presenter: ChatListPresenter, lastMessageId: Long?) {
                // newest message that is not local and has a message id
                val iterator = messageList.listIterator(messageList.size)
                var message: ConversationListBean? = null
                while (iterator.hasPrevious()) {
                    val previous = iterator.previous() as ConversationListBean
                    if (previous.isLocal || previous.messageId == 0L) continue
                    message = previous
                    break
                }
                // When no item qualifies, nothing is sent; a null lastMessageId is sent as 0.
                message?.let {
                    ConversationApi.syncReadState(
                        presenter.chatParams.targetId,
                        1,
                        it.messageId,
                        lastMessageId ?: 0L,
                        null
                    )
                }
            }
        }
    }

}
