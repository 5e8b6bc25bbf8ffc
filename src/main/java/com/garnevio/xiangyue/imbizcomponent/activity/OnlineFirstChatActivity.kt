/*
 * Shows a pull-to-refresh list of online notification entries, each holding user labels, and lets
 * the user greet a listed user with a preset text or voice message. A refresh starts three
 * independent coroutines: one loads the entries and marks users who already have a stored chat
 * record, one runs queryWYToken, and one builds the greeting choices from the text and voice
 * lists. Tapping an unsent label sends the chosen greeting through the view model. The view
 * model's result LiveData leads to dealSendState, which posts events and stores the record. The
 * adapter and the dialog share list and commonList by reference, so both are changed in place.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TipsDialog
import app.time.format.OnlineChatClickEvent
import app.time.format.OnlineChildClickEvent
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.OnlineFirstChatAdapter
import app.im.dialog.ChooseChatDialog
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import app.chat.send.ChatSenderWithBindCheck
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.repository.source.api.ChatTextOrVoice
import com.garnevio.xiangyue.repository.source.api.FirstChatItemModel
import com.garnevio.xiangyue.repository.source.api.FirstChatUser
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import app.util.CommonToast
import app.util.StringUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import app.base.log.AppLog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.RspOnlineFirstChatEntity
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent

@Route(path = "/im/onlie_first_chat")
class OnlineFirstChatActivity : BaseMvvmActivity<OnlineFirstChatModel>() {

    /**
     * The ViewStub is inflated on the first access only, because a stub can be inflated once. The
     * first access happens when getData finishes.
     */
    private val emptyView by lazy {
        val viewStub = findViewById<ViewStub>(R.id.viewStub)
        viewStub.inflate()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_online_first_chat
    }

    override fun createViewModel(): Class<OnlineFirstChatModel> {
        return OnlineFirstChatModel::class.java
    }


    private lateinit var onlineFirstChatAdapter: OnlineFirstChatAdapter
    /**
     * Once the dialog sets this, later taps on unsent labels send the same content without showing
     * the dialog again. Nothing in this class resets it.
     */
    var choosedChatTextOrVoice: ChatTextOrVoice? = null
    internal val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    /**
     * The adapter gets this exact list in setUpView, so getData clears and refills it in place and
     * then calls notifyDataSetChanged, instead of assigning a new list.
     */
    var list = mutableListOf<FirstChatItemModel>()

    val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * ChooseChatDialog receives this list by reference. After a successful load its first entry is
     * a placeholder text item with id 0.
     */
    private var commonList: MutableList<ChatTextOrVoice> = mutableListOf<ChatTextOrVoice>()

    override fun initActivity() {
        // Registration here is paired with unregister in onDestroy, so the subscriber receives
        // events only while the activity exists.
        EventBus.getDefault().register(this)
        layout_title.findViewById<TextView>(R.id.include_tv_title).text = getString(R.string.online_notification)
        setUpView()
    }

    override fun subscribe() {
        // Both streams go to dealSendState, so a pair whose first value is 1 from either one gets
        // the same handling.
        viewModel.sendStatusEvents.observe(this) { pair -> dealSendState(pair) }
        viewModel.messageEvents.observe(this) { pair -> dealSendState(pair) }
    }

    private fun getData() {
        // Nested scrolling stays off while the request runs. It is turned back on further down or
        // in the exception handler.
        smart.setNestedScrollingEnabled(false)
        // Exceptions are caught by the handler, which turns nested scrolling back on and ends the
        // refresh. When a call throws, the steps after it in this block do not run.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            smart.setNestedScrollingEnabled(true)
            if (smart.isRefreshing) smart.finishRefresh()
            if (smart.isLoading) smart.finishLoadMore()
        }) {
            // 在 IO 线程执行网络请求
            val result = withContext(Dispatchers.IO) {
                userApi.postNoticeRemind()
            }

            // When dm_error is not 0, list keeps its old contents and the red-dot clear event is
            // not posted. The empty view, the title and the refresh state are still updated below.
            if (result.dm_error == 0) {
                val resultData = withContext(Dispatchers.IO) {
                    // 按本地聊天记录标记每个用户的发送状态
                    buildFirstChatEntity(Ref.ObjectRef<GSBaseResponse<RspOnlineFirstChatEntity>>().also { it.element = result })
                }

                list.clear()
                if (resultData != null) {
                    resultData.list?.let {
                        list.addAll(it)
                    }
                }
                onlineFirstChatAdapter.notifyDataSetChanged()
                smart.setNoMoreData(false)

                EventBus.getDefault().post(GSEventBusBean("clear_online_notice_red", ""))
            }

            smart.setNestedScrollingEnabled(true)

            // The header text comes from the first entry only. An empty list hides the header and
            // shows the inflated empty view.
            if (list.size == 0) {
                emptyView.visibility = View.VISIBLE
                tv_online_title.visibility = View.GONE

            } else {
                tv_online_title.text = list[0].title
                tv_online_title.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }

            if (smart.isRefreshing) smart.finishRefresh()
            if (smart.isLoading) smart.finishLoadMore()
        }
    }

    private fun setUpView() {
        viewModel.messageSender = ChatSenderWithBindCheck()
        rv_video_record.layoutManager = LinearLayoutManager(this)
        // The adapter receives the list before any data arrives. It starts empty and is filled by
        // getData.
        onlineFirstChatAdapter = OnlineFirstChatAdapter(this, list)
        rv_video_record.adapter = onlineFirstChatAdapter

        smart.autoRefresh()
        // refresh runs all three loaders. Of these, only getData ends the refresh or load-more
        // animation.
        smart.setOnRefreshListener { refresh() }
        smart.setEnableLoadMore(false)

        onlineFirstChatAdapter.setClickListener(object : OnlineFirstChatAdapter.ClickListener {
            override fun onLabelClick(position: Int, labelPosition: Int) {
                var item: FirstChatItemModel? = null
                // Positions outside list or outside the item's user_infos leave label null, so the
                // tap does nothing.
                if (position < list.size) {
                    item = list[position]
                }
                var label: FirstChatUser? = null
                if (labelPosition < (item?.user_infos?.size ?: 0) && item != null && item.user_infos != null) {
                    label = item?.user_infos!!.get(labelPosition)
                }
                if (label != null) {
                    val params = ChatComeParams(label.uid, 1, label.nick ?: "", label.portrait ?: "")
                    // The child click event is posted for every valid label tap, before the code
                    // decides whether to open settings or send.
                    val e = OnlineChildClickEvent()
                    e.peer_uid = label.uid
                    e.createTime = item?.created_at?.toString()?:""
                    EventPoster.post(e)
                    // isSend is set to true right when sending starts, not when a result arrives.
                    // A second tap on the same label then opens chat settings instead of sending
                    // again.
                    if (label.isSend) {
                        jumpService.jumpToChatSetting(this@OnlineFirstChatActivity, params)
                    } else {
                        if (choosedChatTextOrVoice != null) {
                            label.isSend = true
                            sendOnlineChat(choosedChatTextOrVoice!!, params)
                            onlineFirstChatAdapter.notifyDataSetChanged()
                        } else {
                            // The dialog appears only when no greeting has been chosen yet in this
                            // activity.
                            val c = ChooseChatDialog(this@OnlineFirstChatActivity, commonList)
                            c.setSendChatListener(object : ChooseChatDialog.SendChatListener {
                                override fun onChatSelected(chatTextOrVoice: ChatTextOrVoice) {
                                    label.isSend = true
                                    choosedChatTextOrVoice = chatTextOrVoice
                                    sendOnlineChat(choosedChatTextOrVoice!!, params)
                                    onlineFirstChatAdapter.notifyDataSetChanged()
                                }
                            })
                            c.show()
                        }
                    }
                }
            }
        })

        // Throttled clicks on the back icon call the base onBackPressed.
        layout_title.findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe { super.onBackPressed() }
    }

    private fun getCommonMsg() {
        // The exception handler does nothing, so a failed request ends the load without a message.
        // The two requests run one after the other, not in parallel.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // 在 IO 线程依次执行两个网络请求
            val getChatTextList = withContext(Dispatchers.IO) {
                userApi.getChatTextList()
            }

            val getChatVoiceList = withContext(Dispatchers.IO) {
                userApi.getChatVoiceList()
            }

            // There are four outcomes. If both succeed, the approved texts and the voices are
            // merged and sorted. If only texts succeed, texts are kept in server order. If only
            // voices succeed, voices are kept in server order. If neither succeeds, a toast shows
            // and commonList keeps its old contents.
            if (getChatTextList.isSuccess() && getChatVoiceList.isSuccess()) {
                getChatTextList.data?.let { data ->
                    val newCommonList = mutableListOf<ChatTextOrVoice>()

                    // Only texts whose status is 2 are offered. Other statuses are dropped.
                    data.textList?.filter { it.status == 2 }
                        ?.forEach { text ->
                            newCommonList.add(ChatTextOrVoice(text, null, text.created_at))
                        }

                    getChatVoiceList.data?.cardList?.let { cardList ->
                        cardList.forEachIndexed { i, voice ->
                            if (StringUtils.isEmpty(voice.remark)) {
                                // A voice with an empty remark gets a fixed prefix plus its
                                // zero-based index padded to two digits. For example, index 3
                                // gives the suffix 03 and index 12 gives 12.
                                voice.remark = "搭讪语音${i.toString().padStart(2, '0')}"
                            }
                            newCommonList.add(ChatTextOrVoice(null, voice, voice.created_at))
                        }
                    }

                    // Orders entries by created_at compared as strings, larger first. A missing or
                    // empty value becomes "", so such entries land after any non-empty one. Entries
                    // with equal values keep their order.
                    newCommonList.sortWith { o1, o2 ->
                        val f = formatStr(o1.created_at)
                        val l = formatStr(o2.created_at)
                        l.compareTo(f)
                    }

                    commonList.clear()
                    commonList.addAll(newCommonList)
                    // The placeholder is inserted after sorting, so it is always at index 0, ahead
                    // of every real entry.
                    commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
                }
            } else if (getChatTextList.isSuccess()) {
                getChatTextList.data?.let { data ->
                    val newCommonList = mutableListOf<ChatTextOrVoice>()

                    data.textList?.filter { it.status == 2 }
                        ?.forEach { text ->
                            newCommonList.add(ChatTextOrVoice(text, null, text.created_at))
                        }

                    commonList.clear()
                    commonList.addAll(newCommonList)
                    commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
                }
            } else if (getChatVoiceList.isSuccess()) {
                commonList.clear()
                getChatVoiceList.data?.cardList?.let { cardList ->
                    cardList.forEachIndexed { i, voice ->
                        if (StringUtils.isEmpty(voice.remark)) {
                            // In this branch the suffix uses the one-based position, so index 0
                            // gives 01 and index 9 gives 10.
                            voice.remark = "搭讪语音${(i + 1).toString().padStart(2, '0')}"
                        }
                        commonList.add(ChatTextOrVoice(null, voice, voice.created_at))
                    }
                }
                commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
            } else {
                // The toast shows the text request's error_msg, or the fallback string when that
                // message is null.
                CommonToast.showShort(getChatTextList.error_msg ?: resources.getString(R.string.fail_to_get_common_words))
            }
        }
    }

    /**
     * Turns a null or empty created_at into "" so the sort comparator never sees null.
     */
    private fun formatStr(content: String?): String = if (!StringUtils.isEmpty(content)) content!! else ""


    private fun sendOnlineChat(chatTextOrVoice: ChatTextOrVoice, chatComeParams: ChatComeParams) {
        // Text is checked first, so an entry that has both a text and a voice is sent as text. An
        // entry with neither sends nothing.
        if (chatTextOrVoice.text != null) {
            val content = TextContent()
            content.guard = false
            content.content = chatTextOrVoice.text!!.content
            content.common = true
            content.peerBlack = false
            // The commonId values come from the chosen entry's id, and common is set to true, so
            // the message is sent as a preset greeting.
            content.commonId = chatTextOrVoice.text!!.id
            viewModel.sendTextMessage(content, chatComeParams)
        } else if (chatTextOrVoice.voice != null) {
            val content = AudioContent()
            content.audioUrl = chatTextOrVoice.voice!!.url
            content.audioFile = ""
            // Duration is the voice's time converted to a string. audioFile is left empty because
            // the audio is sent by its URL.
            content.duration = chatTextOrVoice.voice!!.time.toString()
            content.guard = false
            content.audio_text = chatTextOrVoice.voice?.voice_text
            content.peerBlack = false
            content.commonId = chatTextOrVoice.voice!!.id
            content.common = true
            // 直接调用 viewModel 的发送语音方法
            viewModel.sendAudioMessage(content, chatComeParams)
        }
    }


    /**
     * The three loaders are launched independently. A failure in one does not stop the others.
     */
    private fun refresh() {
        getData()
        queryWYToken()
        getCommonMsg()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * event bus event deal
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventBus(eventBus: GSEventBusBean) {
        // Tags are matched as exact strings. Any other tag is ignored here.
        if (eventBus.tag == "NEED_AUTHENTICATION") {

            TipsDialog.showDialog(
                this,
                getString(R.string.please_complete_authentication)
            ) { jumpService.jumpToAuthentication(this@OnlineFirstChatActivity, false, null) }
        } else if (eventBus.tag == "NEED_BIND_PHONE") {
            DoubleButtonDialog.showDialog(this, null, getString(R.string.please_bind_phone), null, getString(R.string.dialog_cancel), { dialog -> dialog.dismiss() }, "去绑定", { dialog ->
                dialog.dismiss()
                // The phone info flow is collected in lifecycleScope, so collection stops when the
                // activity is destroyed. Errors go to the error handler, and each emitted value
                // goes to the model handler.
                FenroNiaUtils.getPhoneInfo()
                    .catch { FenroNiaErrorHandler(this@OnlineFirstChatActivity)(this, it) }
                    .onEach { FenroNiaModelHandler(this@OnlineFirstChatActivity)(it) }
                    .launchIn(lifecycleScope)
            })
        }
    }


    private fun queryWYToken() {
        // Any failure from the token fetch on the IO dispatcher is silently dropped by the empty
        // handler.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            withContext(Dispatchers.IO) {
                with(TokenFetcher(this@OnlineFirstChatActivity)) { fetch() }
            }
        }
    }


    private fun saveToDB(chatInfo: Pair<Int, ChatMessageItemEntity>) {
        // Failures while storing the record are dropped by the empty exception handler.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            saveToDb(chatInfo)
        }
    }


    private fun dealSendState(chatInfo: Pair<Int, ChatMessageItemEntity>) {
        // Only a status of 1 is acted on. It posts the finished event, stores the record and posts
        // a click event carrying the target id. Other statuses are ignored.
        if (chatInfo.first == 1) {
            EventBus.getDefault().post(GSEventBusBean("online_notice_finished", ""))
            saveToDB(chatInfo)
            EventPoster.post(OnlineChatClickEvent().also { it.peer_uid = chatInfo.second.targetId })
        }
    }

    var mHasLoadFinish = false

    private lateinit var mDataList: List<FirstChatItemModel>
    var mSelected: ChatTextOrVoice? = null

    val mTips: MutableList<ChatTextOrVoice> = ArrayList()
    val mVoices: MutableList<ChatTextOrVoice> = ArrayList()

    private fun fillData() {
    }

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
     * Collects the uid of every user in every entry and runs one database lookup scoped to the
     * current user's uid. It then sets each user's send flag to whether a matching record exists.
     * For example, with users 5 and 7 and a stored record only for 7, user 5 gets false and user 7
     * gets true. If the lookup returns null or nothing, the flags stay as the server sent them. A
     * user listed in several entries appears in the uid list more than once.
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
        // When the database exposes no onlineChatDao, sentChats is null and no user is marked.
        val sentChats = silentOnlineChatDao?.findByUids(touchedUids, ProfilePresenter.getInstance().uid.toString())

        // 如果有结果，按是否存在匹配的聊天记录设置 user 的发送状态
        if (!sentChats.isNullOrEmpty() && entity != null) {
            entity.list?.let { listOfChatItems ->
                for (chatItem in listOfChatItems) {
                    val users = chatItem.user_infos ?: continue
                    for (u in users) {
                        // A match needs both the uid and the owner id to be equal as strings.
                        u.send = sentChats.find { chat ->
                            chat.uid == u.uid.toString() && chat.ownerId == ProfilePresenter.getInstance().uid.toString()
                        } != null
                    }

                }
            }
        }
        return entity
    }

    /**
     * These views are found with findViewById on every access and are not cached.
     */
    private val smart: SmartRefreshLayout get() = findViewById(R.id.smart)
    private val rv_video_record: RecyclerView get() = findViewById(R.id.rv_video_record)
    private val tv_online_title: TextView get() = findViewById(R.id.tv_online_title)
    private val layout_title: View get() = findViewById(R.id.layout_title)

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
            this_outer.choosedChatTextOrVoice = chatTextOrVoice
            user.send = true
            this_outer.sendChatFor(chatTextOrVoice, chatParams.element)
            this_outer.onlineFirstChatAdapter.notifyDataSetChanged()
        }
    }
}
