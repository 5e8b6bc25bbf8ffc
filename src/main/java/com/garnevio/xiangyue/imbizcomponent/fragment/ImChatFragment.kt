package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.netease.htprotect.HTProtect
import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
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
import app.log.IkLog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.chat.ChatViewModel
import app.im.model.ImageContent
import app.navigation.NavigationRouter
import app.network.api.GiftApi
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import app.util.CommonToast
import app.ui.dialog.TipsDialog
import com.bumptech.glide.Glide
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import com.garnevio.xiangyue.repository.source.api.GSGiftApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import im.chat.handler.ChatMessageHandler
import app.im.model.MessageContent
import org.koin.java.KoinJavaComponent
import com.garnevio.xiangyue.imbizcomponent.view.MsgRecyclerView
import app.chat.message.convert.MessageModelConverter
import app.im.base.ConversationListBean
import app.im.sdk.callback.BatchCallback
import im.sdk.ImSdk
import android.widget.TextView
import app.ui.dialog.DoubleButtonDialog
import com.garnevio.xiangyue.imbizcomponent.dialog.CommonMsgDialog
import app.ui.dialog.ReportBlacklistDialog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.imbizcomponent.view.UserCardWidget
import com.garnevio.xiangyue.imbizcomponent.view.FirstVoiceWidgetForImfragment

/**
 * 聊天对话页面
 */
abstract class ImChatFragment : Fragment() {

    lateinit var conversation: ChatInfo

    var currentMsgId = 0L

    lateinit var adapter: ImChatAdapter

    private val mViewModel: ImChatModel by viewModels()

    val xiangyueApi: XiangyueApi by KoinJavaComponent.inject(GSUserApi::class.java)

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
                        ?.findPeerReadMsg(conversation.targetId, ProfilePresenter.getInstance().uid)
                        ?.let {
                            it.msg_id = newMsgId
                            RomanAppDatabase.getInstance().peerReadMsgDao?.update(it)
                        }
                } else {
                    val peerReadMsg = PeerReadMsg()
                    peerReadMsg.peer_uid = conversation.targetId
                    peerReadMsg.owner_id = ProfilePresenter.getInstance().uid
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
                IkLog.logInfo("KK", "当前token=***")

                mViewModel.setToken(s)
                // The upload runs in its own coroutine with a handler that ignores errors, so a
                // failed upload does not crash the page.
                lifecycleScope.launch(TokenExceptionHandler(CoroutineExceptionHandler.Key)) {
                    val result = withContext(Dispatchers.IO) {
                        xiangyueApi.postYdData(PostWYYDDataRequest(s, "im"))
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
            IkLog.logInfo("LRZ", "${exception.cause}" + "${exception.message}")
        }
    }


    /** The chat's peer (arguments "chat_params"); read by the split-out request bodies. */
    val chatTarget: ChatInfo get() = conversation

    val args: ChatInfo get() = conversation

    val api: XiangyueApi get() = xiangyueApi

    val giftApi: GiftApi by KoinJavaComponent.inject(GSGiftApi::class.java)

    val chatModel: ImChatModel get() = mViewModel

    /** Sends text and audio through the IM layer's send model, with this page's message handler. */
    private val chatViewModel: ChatViewModel by viewModels()

    /** The peer's page as the peer card loaded it (is_set_invisible: whether this user hides from the peer). */
    var userProfile: UserProfile? = null

    /** Whether the peer has been put on the black list: new messages carry it. */
    var sentToBlackList = false

    var guard = false

    /** Random delay range in seconds for common-phrase pictures, when the server gives one. */
    var imDelayTimeRange: List<Long> = emptyList()

    /** Seconds of the voice message being recorded. */
    var pendingCount = 0

    var audioFile: String = ""

    var giftPanel: Dialog? = null

    var wallType = 0

    val messageSender = MessageSender()

    private val router: NavigationRouter by KoinJavaComponent.inject(NavigationRouter::class.java)

    /** The message handler of this chat type (1-1: with the phone-bind check). */
    abstract fun createMessageHandler(): ChatMessageHandler

    /** 1 = single chat, 2 = group chat. */
    abstract fun chatType(): Int

    abstract fun createChatDialog(chatParam: ChatComeParams): Dialog

    abstract fun initExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversation = arguments?.getSerializable("chat_params") as ChatInfo
        mViewModel.conversation = conversation
        chatViewModel.messageSender = createMessageHandler()
        initExtra()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ImChatAdapter(chatType())
        val recyclerView = view.findViewById<MsgRecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The converter gives the newest row first; the adapter keeps the newest at the end.
        mViewModel.messageList.observe(viewLifecycleOwner) {
            adapter.refresh(it.first.filterIsInstance<com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel>().asReversed())
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
        // A message being sent shows as a local row, then takes the server's answer.
        chatViewModel.messageEvents.observe(viewLifecycleOwner) {
            when (it.first) {
                2 -> if (it.second.sequenceId == resending) adapter.reSendSort(it.second) else adapter.insertLocalMessage(it.second)
                1 -> adapter.onSendSuccess(it.second)
                else -> adapter.onSendFailed(it.second.sequenceId)
            }
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
        // Too few coins for a message (100100), or a row's recharge tap: the recharge dialog.
        chatViewModel.noticeEvents.observe(viewLifecycleOwner) { showGiftRecharge() }
        adapter.setOnRechargeClickListener { showGiftRecharge() }
        // New messages of this chat (the long link's push) are appended as they come, until the view goes.
        messageListener = BatchCallback<ConversationListBean> { list ->
            adapter.onNewMessage(MessageModelConverter.convertMessages(list.toMutableList(), false)
                .filterIsInstance<com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel>().asReversed())
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
        ImSdk.getInstance().addMessageListener(conversation.targetId, conversation.conversationType, ConversationListBean::class.java, messageListener)
        view.findViewById<View>(R.id.tv_gift)?.setOnClickListener { showGiftPanel() }
        mViewModel.loadFirstScreen()
        queryWYToken()
        // The peer card (its name opens the remark dialog), the follow button and the more menu.
        val card = view.findViewById<UserCardWidget>(R.id.userCard)
        card.videoLiveData.observe(viewLifecycleOwner) { userProfile = it; showFollowed(it.like_state == 1) }
        card(conversation.targetId)
        view.findViewById<View>(R.id.tv_follow).setOnClickListener { switchFollow() }
        view.findViewById<View>(R.id.iv_more).setOnClickListener { showMoreDialog() }
        view.findViewById<View>(R.id.iv_common_msg).setOnClickListener { showCommonMsgDialog() }
        mViewModel.blockState.observe(viewLifecycleOwner) { sentToBlackList = it }
        adapter.setResendListener { content, _ -> resend(content) }
        // The bottom bar's voice input: the user's greeting voices to pick, and hold-to-talk.
        view.findViewById<FirstVoiceWidgetForImfragment>(R.id.voiceInput)?.let { it.listener = ChatVoiceInput(this); it(2) }
    }

    /** The listener of this view's new messages, taken off the IM SDK with the view. */
    private var messageListener: BatchCallback<ConversationListBean>? = null

    override fun onDestroyView() {
        ImSdk.getInstance().removeMessageListener(messageListener)
        super.onDestroyView()
    }

    /** The sequence id of the failed message being sent again: its row moves down instead of a new one. */
    private var resending = 0L

    /** A failed row was tapped: the failed message is sent again under its own sequence id. */
    private fun resend(content: String) {
        val failed = chatViewModel.pendingMessages.values.lastOrNull { it.status == 2 && it.content?.content == content } ?: return
        resending = failed.sequenceId
        chatViewModel.messageSender?.onChatEntered(ProfilePresenter.getInstance().cloneProfile(), conversation, failed, chatViewModel.sendCallback)
    }

    private var followed = false

    private fun showFollowed(isFollowed: Boolean) {
        followed = isFollowed
        view?.findViewById<TextView>(R.id.tv_follow)?.text = if (isFollowed) "已关注" else "关注"
    }

    /** Follows the peer, or unfollows a followed one. */
    private fun switchFollow() {
        lifecycleScope.launch(LikeFailureHandler(CoroutineExceptionHandler.Key)) {
            val unfollow = followed
            val error = withContext(Dispatchers.IO) { if (unfollow) dismissLikeResult(this@ImChatFragment)?.dm_error else addLikeResult(this@ImChatFragment)?.dm_error }
            if (error == 0) showFollowed(!unfollow)
        }
    }

    /** The page's more menu: remark, report (or take it back), block, earning rule, the peer's home, invisible. */
    fun showMoreDialog() {
        val host = activity ?: return
        lifecycleScope.launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
            val status = withContext(Dispatchers.IO) { ImChatFragmentQueryReportStatusResult(this@ImChatFragment, conversation.targetId)(this) }
            val reported = status?.data?.status == 2
            ReportBlacklistDialog(host, arguments?.getInt("chat_in_page") ?: 0, userProfile?.is_set_invisible == true,
                { view?.findViewById<View>(R.id.tvUserName)?.performClick() },
                ReportMenuAction(reported, this@ImChatFragment, host),
                {
                    DoubleButtonDialog.showDialog(host, content = "拉黑后将不再收到对方的消息", negativeText = "取消", negativeListener = ShowAddBlackDialogDismiss,
                        positiveText = "拉黑", positiveListener = { BlockTargetAction(this@ImChatFragment)(it); it.dismiss() })
                },
                ShowMoneyRuleAction(host),
                { KoinJavaComponent.get<SGJumpService>(SGJumpService::class.java).jumpToUserProfile(conversation.targetId) },
                { setBlackListState(this@ImChatFragment, conversation.targetId, userProfile?.is_set_invisible == true) },
                reported
            ).show()
        }
    }

    /** The peer, as the notification bar reads it. */
    val chatInfo: ChatInfo
        @JvmName("chatInfoValue") get() = conversation

    /** The peer's last-read message id (the rows show 已读 up to it). */
    val chatId: Long get() = currentMsgId

    /** The peer's head-frame picture and its second line, shown on the rows (set from the peer card). */
    var title: String? = null

    var subtitle: String? = null

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_im_chat, container, false)

    fun obtainContext(): Context = requireContext()

    fun hostActivity(): FragmentActivity? = activity

    fun rootView(): View? = view

    fun chatTarget(): ChatInfo = conversation

    fun getChatArgs(): ChatInfo = conversation

    fun getChatInfo(): ChatInfo = conversation

    fun getChatParams(): ChatInfo = conversation

    fun getImApi(): XiangyueApi = xiangyueApi

    fun xiangyueApi(): XiangyueApi = xiangyueApi

    fun userProfile(): UserProfile? = userProfile

    fun getUserInfo(): UserProfile? = userProfile

    fun navigationRouter(): NavigationRouter = router

    fun getNavigationRouter(): NavigationRouter = router

    fun getPeerReadMsgId(): Long = currentMsgId

    fun setPeerReadMsgId(msgId: Long) {
        currentMsgId = msgId
    }

    fun onCountChanged(newCount: Int) {
        pendingCount = newCount
    }

    /** A common phrase was picked: it is sent as a text marked common. */
    fun onCommonMsgSelected(text: ChatText) {
        val content = TextContent()
        content.content = text.text
        content.common = true
        content.commonId = text.id
        content.peerBlack = sentToBlackList
        content.guard = guard
        messageSender.sendMessage(content)
    }

    /** The picker's setting row: the user's own phrase list. */
    fun onCommonMsgDone() {
        activity?.let { KoinJavaComponent.get<SGJumpService>(SGJumpService::class.java).jumpToCommonMsg(it) }
    }

    /** The common-phrase picker: the user's phrases; a tap sends one. */
    fun showCommonMsgDialog() {
        val host = activity ?: return
        lifecycleScope.launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
            val result = withContext(Dispatchers.IO) { getCommonMsgResult(this@ImChatFragment) }
            CommonMsgDialog(host, result.data?.textList?.toMutableList() ?: mutableListOf(), GetCommonMsgTextLambda(this@ImChatFragment),
                GetCommonMsgDoneLambda(this@ImChatFragment), R.style.CommonDialog).show()
        }
    }

    /** A common picture was picked: it is loaded to learn its size, then sent (ImageSendTarget). */
    fun sendChatPic(url: String?, id: Long?) {
        if (url == null) return
        Glide.with(this).asBitmap().load(url).into(ImageSendTarget(url, id, this))
    }

    /** A gift was picked in the gift panel: the server sends it to the peer. */
    fun handleGiftsResponse(gift: GSGiftAPIModel.GiftsResponse?, giftwallId: Long, buzType: Int) {
        if (gift == null) return
        lifecycleScope.launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
            val result = withContext(Dispatchers.IO) { sendInterfaceGiftResult(gift, buzType, giftwallId) }
            if (result.dm_error != 0) CommonToast.showShort(result.error_msg ?: "")
            // too few coins for the gift: the recharge dialog; certification first: the tip leads to it
            if (result.dm_error == 40007) showGiftRecharge()
            if (result.dm_error == 20015) TipsDialog.showDialog(obtainContext(), getString(R.string.please_complete_authentication), InterfaceGiftDialogAction(this@ImChatFragment))
        }
    }

    /** Back from the recharge page: the balance shown in the gift panel is asked again. */
    fun refreshAfterRecharge() {
        mViewModel.advanceStateRequest(conversation.targetId)
    }

    fun onSvgaParseError(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /** Sends a message of any content type to the peer through [createMessageHandler]. */
    inner class MessageSender {
        fun sendMessage(content: MessageContent) {
            when (content) {
                is TextContent -> chatViewModel.sendTextMessage(content, conversation)
                is AudioContent -> chatViewModel.sendAudioMessage(content, conversation)
                is GiftContent -> chatViewModel.messageSender?.onGiftMessage(content, ProfilePresenter.getInstance().cloneProfile(), conversation, chatViewModel.sendCallback)
                is ImageContent -> chatViewModel.messageSender?.onCustomMessage(content, null, ProfilePresenter.getInstance().cloneProfile(), conversation, chatViewModel.sendCallback)
            }
        }

        fun send(content: MessageContent) = sendMessage(content)
    }

    companion object {
        @JvmStatic
        fun getXiangyueApi(fragment: ImChatFragment): XiangyueApi = fragment.xiangyueApi

        @JvmStatic
        fun getGiftApi(fragment: ImChatFragment): GiftApi = fragment.giftApi

        @JvmStatic
        fun getWallType(fragment: ImChatFragment): Int = fragment.wallType

        @JvmStatic
        fun findGiftPanel(fragment: ImChatFragment): Dialog? = fragment.giftPanel

        @JvmStatic
        fun viewModelOf(fragment: ImChatFragment): ImChatModel = fragment.mViewModel

        @JvmStatic
        fun isGuard(fragment: ImChatFragment): Boolean = fragment.guard

        @JvmStatic
        fun isPeerBlack(fragment: ImChatFragment): Boolean = fragment.sentToBlackList

        /** A coroutine of the page failed: the user is told. */
        @JvmStatic
        fun onCoroutineError(fragment: ImChatFragment) {
            fragment.context?.let { CommonToast.showShort(it.getString(R.string.system_error)) }
        }

        /** Hides or shows this user to the peer (the invisible switch). */
        @JvmStatic
        fun setBlackListState(fragment: ImChatFragment, targetId: Long, isSetInvisible: Boolean) {
            fragment.lifecycleScope.launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
                setHideToCurrentBody(!isSetInvisible, fragment, targetId)
            }
        }

        /** The peer was reported before: the report is taken back. */
        @JvmStatic
        fun handleReportOption(fragment: ImChatFragment) {
            fragment.lifecycleScope.launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
                val result = withContext(Dispatchers.IO) { fragment.removeReportResult(fragment.conversation.targetId) }
                CommonToast.showShort(result.error_msg ?: "")
            }
        }
    }

}

/** The peer of a chat page: the router params it was opened with. */
typealias ChatInfo = ChatComeParams

internal fun getPendingCount(fragment: ImChatFragment): Int = fragment.pendingCount

internal fun getAdapter(fragment: ImChatFragment): ImChatAdapter = fragment.adapter

internal fun getSender(fragment: ImChatFragment): ImChatFragment.MessageSender = fragment.messageSender

internal fun getAudioFile(fragment: ImChatFragment): String = fragment.audioFile
