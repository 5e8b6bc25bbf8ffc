/*
 * Shows the messages of one conversation. It loads the first screen and older pages through
 * ChatListPresenter and merges in the messages that ImSdk pushes for the same target. onAttach and
 * onCreate read a ChatComeParams from the arguments, and onCreate then registers the push listener
 * and builds the adapter. initView wires the views, starts the first load and observes both
 * LiveData streams. onDestroy writes AppConstants.lastSyncTime back under a per-user key, removes
 * the listener and releases AudioPlayer.
 */
package app.im.chat

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.ImChatAdapter
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.ImSystemChatAdapter
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.applyTopInset
import app.ui.fragment.BaseViewModelFragment
import app.im.payload.LabeledRef
import app.chat.list.ChatListPresenter
import app.chat.message.convert.MessageModelConverter
import app.chat.message.convert.ConversationApi
import app.im.base.ConversationListBean
import app.im.sdk.callback.BatchCallback
import im.sdk.ImSdk
import app.log.IkLog
import app.media.AudioPlayer
import app.util.AppConfig
import app.config2.AppConstants
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.statusbar.StatusBarUtils
import app.view.listener.DebouncedClickListener

open class ChatMessagesFragment : BaseViewModelFragment<ChatListPresenter>() {

    /**
     * Passed to whichever adapter onCreate builds; subclasses override it to give the adapter
     * constructor a different value.
     */
    open val adapterType: Int
        get() = 1

    var chatParams: ChatComeParams? = null

    /** The chat params under the names the notification bar reads. */
    val comeParams: ChatComeParams? get() = chatParams
    /**
     * Throws if chatParams was never read, so use it only after the arguments held a
     * ChatComeParams.
     */
    val chatInfo: ChatComeParams get() = chatParams!!
    /**
     * Assigned only in onCreate and only when chatParams is set; initView, both observers and
     * handleNewMessages rely on that assignment having run.
     */
    private lateinit var adapter: ImChatAdapter
    var layoutManager: LinearLayoutManager? = null

    /**
     * One fixed instance, so onDestroy removes exactly the listener that registerMessageListener
     * added.
     */
    private val messageObserver = BatchCallback<ConversationListBean> { messageList ->
        handleNewMessages(messageList)

    }

    companion object {
        const val CHAT_PARAMS_KEY = "chat_params"

        private fun disconnect(listener: BatchCallback<ConversationListBean>) {
            ImSdk.getInstance().removeMessageListener(listener)
        }

        /**
         * Picks the last message that is not local and has a non-zero messageId and syncs its read
         * state. An empty list, or one with only local or zero-id messages, sends nothing.
         */
        @JvmStatic
        fun sendReadReceipt(messageList: List<ConversationListBean>, it: Long?) {
            // 获取最后一条有效消息用于已读回执
            val lastMessage = messageList.lastOrNull { !it.isLocal && it.messageId != 0L }
            // Naming the lambda parameter msg keeps `it` pointing at the function's Long
            // parameter, so a null value is sent as 0.
            lastMessage?.let { msg ->
                ConversationApi.syncReadState(
                    msg.targetId,
                    1,
                    msg.messageId,
                    it?:0,
                    null
                )
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_im_new_chat_layout
    }

    /**
     * Before wiring the list, lastSyncTime is read from commonStore under the chat-time prefix
     * plus the current uid, falling back to the current time when nothing was saved. Load-more
     * pulls on smart_im go to onRefreshRequested.
     */
    override fun initView() {
        activity?.let { activity ->
            StatusBarUtils.setLightStatusBarIcons(activity.window, true)
            val rootView = requireView().findViewById<View>(R.id.rootView)
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            rootView.applyTopInset(statusBarHeight)
        }

        // 读取保存的时间戳
        AppConstants.lastSyncTime = AppConfig.commonStore.get(
            AppConfig.ConfigValues.getInstance().chatTimeKeyPrefix() + ProfilePresenter.getInstance().getUid(), System.currentTimeMillis()
        )

        (requireView().findViewById<SmartRefreshLayout>(R.id.smart_im)).setOnLoadMoreListener {
            onRefreshRequested(it)
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // The first load starts before the layout manager and observers are attached; its result
        // arrives later through messagesLiveData.
        fetchFirstScreen()
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        requireView().findViewById<TextView>(R.id.titleTwo).text = chatParams?.name
        requireView().findViewById<ImageView>(R.id.img_menu).visibility= View.GONE

        initBackButton()
        observeViewModel()
        // The target id is sent as text; without chatParams, the nullable toString makes it
        // "null".
        org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("SET_READ_NOREMOTE", chatParams?.targetId.toString()))
    }

    override fun getViewModelClass(): Class<ChatListPresenter> {
        return ChatListPresenter::class.java
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        readChatParams()
    }

    /**
     * readChatParams runs before super.onCreate and before registration, which needs targetId and
     * conversationType from the params.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        readChatParams()
        super.onCreate(savedInstanceState)
        registerMessageListener()
        // Only a targetId whose text is "1028" gets ImSystemChatAdapter; every other id gets
        // ImChatAdapter, and both receive adapterType.
        chatParams?.let { params ->
            viewModel.chatParams = params
            // 先根据会话判断使用哪个 adapter
            adapter = if (params.targetId.toString() == "1028") {
                ImSystemChatAdapter(adapterType)
            } else {
                ImChatAdapter(adapterType)
            }
            // 再设置数据
            adapter.myNewPortrait = params.name
            adapter.uid = params.targetId
            adapter.otherNewPortrait = params.portrait
        }
    }

    /**
     * The stored time is the moment of destruction and is keyed only by uid, so the next initView
     * of this fragment for the same user reads it back.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 销毁时保存时间戳
        AppConstants.lastSyncTime = System.currentTimeMillis()
        AppConfig.commonStore.putValue(
            AppConfig.ConfigValues.getInstance().chatTimeKeyPrefix() + ProfilePresenter.getInstance().getUid(),
            value = AppConstants.lastSyncTime
        )
        // Takes this page's message listener off the shared ImSdk (the long link stays with the app)
        // and releases AudioPlayer whenever this fragment is destroyed.
        disconnect(messageObserver)
        AudioPlayer.release()
    }

    override fun initData() {
    }

    /**
     * 监听消息数据变化
     */

    private fun observeViewModel() {
          observeMessageList()
          observeLoadMore()
    }

    /**
     * 注册消息监听
     */
    private fun registerMessageListener() {
        chatParams?.let { params ->
            ImSdk.getInstance().addMessageListener(
                params.targetId,
                params.conversationType,
                ConversationListBean::class.java,
                messageObserver
            )
        }

    }

    private fun initBackButton() {
        view?.findViewById<ImageView>(R.id.icon_back)?.setOnClickListener(object : app.view.listener.DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                KeyboardUtils.hideSoftInput(requireActivity())
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Each first-screen result replaces every adapter item with data.first.
     */
    private fun observeMessageList() {
        viewModel.messagesLiveData.observe( this@ChatMessagesFragment) { data ->
            adapter.replaceItems(data.first)
            IkLog.logError("KK","加载首屏消息条数:" +data.first.size)
        }
    }

    /**
     * Older pages go to adapter.onFetchMore, the load-more spinner is stopped, and data.second
     * becomes the no-more-data flag, so true disables further loading.
     */
    private fun observeLoadMore() {
        viewModel.newMessagesLiveData.observe(this@ChatMessagesFragment) { data ->
            adapter.onFetchMore(data.first)
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_im).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_im).setNoMoreData(data.second)
            IkLog.logError("KK","加载更多消息条数:" +data.first.size)
        }
    }

    /**
     * Converts a pushed batch, drops items already shown, trims trailing LabeledRef items, passes
     * the rest to adapter.onFetchNewMore, scrolls to position 0 and queries the last message id
     * for the target.
     */
    fun handleNewMessages(messageList: List<ConversationListBean>) {
        // 过滤掉已存在的消息
        val newMessages = MessageModelConverter.convertMessages(messageList, false)

        IkLog.logError("KK","原始数据条数:" +adapter.items.size)
        // Only pairs of BaseMessageModel are compared, by ids, and any other item always passes.
        // For example, an adapter holding ids A and B with a batch of A and C keeps only C.
        val filteredMessages = newMessages.filter { newMessage ->
            adapter.items.none { existingMessage ->
                (existingMessage is BaseMessageModel && newMessage is BaseMessageModel && existingMessage.ids == newMessage.ids)
            }
        }.toMutableList()
        filteredMessages.forEach { message ->
            if (message is BaseMessageModel) {
            }
        }

        // 去掉末尾的 LabeledRef 项
        while (filteredMessages.isNotEmpty() && filteredMessages.last() is LabeledRef){
            // Only the tail is trimmed: [msg, LabeledRef, LabeledRef] becomes [msg], a batch of
            // only LabeledRef items becomes empty, and a LabeledRef in the middle stays.
            filteredMessages.removeAt(filteredMessages.size -1)
        }
        IkLog.logError("KK","新消息刷新数据:" +filteredMessages.size)
        adapter.onFetchNewMore(filteredMessages)
        // Runs after every batch, even one whose messages were all filtered out.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
        val chatParams = chatParams
        if (chatParams != null){
            // Receives the raw batch, not filteredMessages, and runs only while chatParams is set.
            ImSdk.getInstance().queryLastMessageId(chatParams.targetId, 1, LongListAdder(messageList))
        }
    }


    private fun fetchMore(){
        IkLog.logError("KK","ImChatFragment getFetchMore")
         viewModel.loadMessages()
    }

    private fun fetchFirstScreen(){
        IkLog.logError("KK","ImChatFragment getFirstScreen")
        viewModel.subscribeMessages()
    }

    /**
     * The RefreshLayout argument goes unused; the spinner is finished when newMessagesLiveData
     * delivers.
     */
    fun onRefreshRequested(refreshLayout: RefreshLayout) {
        fetchMore()
    }

    /**
     * Missing or wrongly typed params leave chatParams unchanged and ask the activity to go back.
     */
    private fun readChatParams() {
        val params = arguments?.getSerializable(CHAT_PARAMS_KEY) as? ChatComeParams
        if (params == null) {
            activity?.onBackPressed()
            return
        }
        chatParams = params
    }

}
