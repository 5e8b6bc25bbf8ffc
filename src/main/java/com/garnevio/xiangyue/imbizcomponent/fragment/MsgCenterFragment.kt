package com.garnevio.xiangyue.imbizcomponent.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.convert.ChatMessageConverter
import app.im.sdk.callback.ClearUnreadCallback
import app.im.sdk.callback.NewConversationListener
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.util.CommonToast
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.MsgAdapter
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.MsgCenterModel
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserSetInvisibleRequest
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import im.sdk.ImSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * The messages tab: the system conversation first, then the pinned conversations, then the conversation list of the IM layer, with
 * unread counts and intimacy (MsgAdapter); pull to refresh, load more at the end; pin / unpin,
 * mark all read, delete (in the adapter) and hide from a peer.
 */
class MsgCenterFragment : BaseMvvmFragment<MsgCenterModel>() {

    lateinit var msgAdapter: MsgAdapter

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    private var topList: List<BaseImChatModel> = emptyList()

    /** The system conversation (official account): row 0, above the pinned ones (MsgAdapter keeps that row). */
    private var sysConversation: BaseImChatModel? = null

    /** The rows at the head of the list as last shown: the system conversation and the pinned ones. */
    private var head: List<BaseImChatModel> = emptyList()

    /** Conversations a pushed message added or changed move to the top of the list (MsgAdapter.onNewMessages). */
    private val newConversationListener = NewConversationListener<ConversationItemEntity> { list ->
        if (::msgAdapter.isInitialized) {
            msgAdapter.onNewMessages(ChatMessageConverter.buildConversationList(list, false))
            showEmpty(msgAdapter.itemCount == 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_msg_center

    override fun createViewModel(): Class<MsgCenterModel> = MsgCenterModel::class.java

    override fun onFinishInflate() {
        msgAdapter = MsgAdapter(
            requireActivity(),
            false,
            // read all: on the server and in the store, then the rows
            { ImSdk.getInstance().clearConversationAllUnread(object : ClearUnreadCallback {
                override fun onSuccess() = msgAdapter.setReadAll()
                override fun onError(code: Int, desc: String?) = CommonToast.showShort(desc)
            }) },
            { targetId, _, _ -> setTop(targetId, true) },
            { targetId, _, _ -> setTop(targetId, false) },
            { targetId, _, position -> invokeSetHideToCurrent(targetId, position) }
        )
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = msgAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !rv.canScrollVertically(1)) viewModel.loadMore()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smart)!!.setOnRefreshListener { refresh() }
        ImSdk.getInstance().addNewConversationListener(ConversationItemEntity::class.java, newConversationListener)
    }

    override fun onDestroyView() {
        ImSdk.getInstance().unRegisterNewConversationListener(newConversationListener)
        super.onDestroyView()
    }

    override fun subscribe() {
        viewModel.topConversationListLiveData.observe(viewLifecycleOwner) {
            topList = it ?: emptyList()
            showHead()
        }
        viewModel.sysConversationLiveData.observe(viewLifecycleOwner) {
            sysConversation = it
            showHead()
        }
        viewModel.conversationLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart)!!.finishRefresh()
            head = listOfNotNull(sysConversation) + topList
            msgAdapter.refresh(head + it)
            showEmpty(msgAdapter.itemCount == 0)
        }
        viewModel.conversationHistory.observe(viewLifecycleOwner) {
            if (it.second.isNotEmpty()) msgAdapter.appendIm(it.second)
            showEmpty(msgAdapter.itemCount == 0)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart)!!.finishRefresh()
        }
        refresh()
    }

    override fun onResume() {
        super.onResume()
        if (::msgAdapter.isInitialized) refresh()
    }

    private fun refresh() {
        viewModel.getTopConversationList()
        viewModel.getConversationList()
    }

    /** Puts the system and pinned conversations as they arrived at the head, keeping the other rows shown. */
    private fun showHead() {
        val newHead = listOfNotNull(sysConversation) + topList
        val rest = msgAdapter.dataList.filter { row -> head.none { it === row } && newHead.none { it.targetId == row.targetId } }
        head = newHead
        msgAdapter.refresh(newHead + rest)
        showEmpty(msgAdapter.itemCount == 0)
    }

    private fun showEmpty(isShow: Boolean) {
        view?.findViewById<View>(R.id.emptyView)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /** Pins or unpins a peer: the pinned ids are kept per user, newest first, then the list is asked again. */
    private fun setTop(targetId: Long, top: Boolean) {
        val key = AppConfig.ConfigValues.instance.topKey + ProfilePresenter.getInstance().uid
        val ids = AppConfig.instance.get(key, "").split(",").filter { it.isNotEmpty() && it != targetId.toString() }
        val newIds = if (top) listOf(targetId.toString()) + ids else ids
        AppConfig.instance.put(key, value = newIds.joinToString(","))
        refresh()
    }

    /** Hides this user from the peer, or shows it again; the row's hidden mark follows once the server agrees. */
    fun invokeSetHideToCurrent(targetId: Long, newPos: Int) {
        val hidden = msgAdapter.dataList.getOrNull(msgAdapter.getPositionByUId(targetId.toString()))?.is_set_invisible == true
        lifecycleScope.launch(SystemErrorHandlerOf(this)) {
            val response = withContext(Dispatchers.IO) { userApi.setInvisible(UserSetInvisibleRequest(targetId, if (hidden) 0 else 1)) }
            if (response?.dm_error == 0) {
                val index = msgAdapter.getPositionByUId(targetId.toString())
                if (index >= 0) {
                    msgAdapter.dataList[index].is_set_invisible = !hidden
                    msgAdapter.notifyItemChanged(index)
                }
            } else {
                CommonToast.showShort(response?.error_msg ?: "")
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MsgCenterFragment = MsgCenterFragment()

        @JvmStatic
        fun userApiOf(fragment: MsgCenterFragment): GSUserApi = fragment.userApi

        @JvmStatic
        fun jumpServiceOf(fragment: MsgCenterFragment): SGJumpService = fragment.jumpService
    }
}

/** Failures of the tab's requests end in the system-error toast. */
private fun SystemErrorHandlerOf(fragment: MsgCenterFragment) =
    kotlinx.coroutines.CoroutineExceptionHandler { _, _ -> CommonToast.showShort(fragment.getString(R.string.system_error)) }
