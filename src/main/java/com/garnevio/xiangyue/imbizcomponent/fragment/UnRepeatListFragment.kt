/*
 * Shows a pull-to-refresh, paged list of conversations and keeps it in step with the IM SDK while
 * the fragment is attached. initView runs from onFinishInflate. It wires the adapter, the refresh
 * layout and two LiveData observers, then asks the view model for the first page. A first page
 * replaces the adapter items and a history page appends to them; both paths keep loading more
 * while fewer than 10 items are held. Two SDK listeners patch rows or replace the list when
 * conversations change; they are registered in onAttach and onResume and removed in onDestroyView
 * and onDetach. EventBus tags and a completed first load make onResume fetch the first page again.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.widget.WrapContentLinearLayoutManager
import com.garnevio.xiangyue.imbizcomponent.R
import app.im.base.GroupMessageResult
import app.chat.message.convert.AdapterChangeObserver
import app.chat.message.convert.ChatMessageConverter
import com.garnevio.xiangyue.imbizcomponent.fragment.adapter.UnRepeatMsgAdapter
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.UnRepeatMsgCenterModel
import h.h0.a.q0.notify.impl.NotifyManagerImpl
import com.garnevio.xiangyue.imbizcomponent.message.model.ImMessageModel
import h.h0.a.q0.notify.quit.QuitGroupNotifier
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import com.garnevio.xiangyue.rmbasecomponent.view.EmptyRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.IkLog
import im.sdk.ImSdk
import app.im.sdk.callback.ListResultCallback as ConversationPropertyUpdateListener
import app.im.sdk.callback.NewConversationListener as OnNewConversationListener
import androidx.recyclerview.widget.DefaultItemAnimator

class UnRepeatListFragment : BaseMvvmFragment<UnRepeatMsgCenterModel>() {
    companion object {
        fun newInstance(): UnRepeatListFragment {
            return UnRepeatListFragment()
        }
    }

    /**
     * Created in initView, so register, unregister and addHandler calls made through it before
     * then do nothing.
     */
    private var conversationController: ImMessageModel? = null
    lateinit var msgAdapter: UnRepeatMsgAdapter
    /**
     * Set by EventBus events and cleared when a first page arrives; onResume reloads while it is
     * true.
     */
    private var shouldRefresh = false
    /**
     * Becomes true once the first page has been delivered and is never reset, so every later
     * onResume also reloads.
     */
    private var isNotFirstIn = false
    /**
     * Renames rows in place: each adapter item is compared with every converted update by
     * targetId, so 20 rows and 3 updates cost 60 comparisons.
     */
    private var propertyListener: ConversationPropertyUpdateListener<ConversationItemEntity> = object :
        ConversationPropertyUpdateListener<ConversationItemEntity> {
        override fun onListResult(models: List<ConversationItemEntity>?) {
            if (models == null || models.isNullOrEmpty()) {
                return
            }
            val conversationList =
                ChatMessageConverter.buildConversationList(models, false)
            // The SDK can call back before initView assigns the lateinit adapter; reading it then
            // would throw.
            if (!::msgAdapter.isInitialized) return
            val dataSize = msgAdapter.items.size
            if (dataSize > 0) {
                for (index in 0 until dataSize) {
                    // Every adapter item must be a BaseImChatModel or this cast throws.
                    val conversationModel = msgAdapter.items[index] as BaseImChatModel
                    for (user in conversationList) {
                        // If several updates share a targetId, the last one's name and portrait
                        // remain and the row is notified once per match.
                        if (conversationModel.targetId == (user.targetId)) {
                            IkLog.logError("KK", "未回复备注:${conversationModel.name}, ${user.name}")
                            conversationModel.name = user.name
                            conversationModel.portrait = user.portrait
                            msgAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            IkLog.logError("KK", "未回复会话页面监听会话属性变化结束:" + System.currentTimeMillis())
        }
    }
    private val listener: OnNewConversationListener<ConversationItemEntity> =
        object : OnNewConversationListener<ConversationItemEntity> {
            override fun onConversationsAdded(conversations: MutableList<ConversationItemEntity>) {
                // Sort in place by update time, oldest first
                conversations.sortWith { o1, o2 ->
                    val time = o1.updateTime - o2.updateTime
                    if (time < 0) {
                        -1
                    } else if (time > 0) 1 else 0
                }
                if (!::msgAdapter.isInitialized) return
                IkLog.logError("KK", "未回复新会话条数:${conversations.size},原始会话条数:${msgAdapter.items.size}")
                // Replaces the whole list with the filtered batch instead of merging it; the flag
                // is true only when the adapter is currently empty.
                msgAdapter.replaceItems(ChatMessageConverter.buildFilteredConversations(
                    conversations,
                    msgAdapter.items.size == 0
                ))
            }
        }

    private fun registerListeners() {
        conversationController?.register()
        ImSdk.getInstance().addNewConversationListener(
            ConversationItemEntity::class.java,
            listener
        )
        ImSdk.getInstance().addPropertyListener(
            ConversationItemEntity::class.java,
            propertyListener
        )
    }

    private fun unRegisterListeners() {
        conversationController?.unregister()
        ImSdk.getInstance().unRegisterNewConversationListener(listener)
        ImSdk.getInstance().unRegisterBulkListener(propertyListener)
    }

    /**
     * Swaps visibility between the list and the empty view. It returns early if the view is gone
     * or already in the requested state.
     */
    private fun showEmpty(isShow: Boolean) {
        if (view?.findViewById<View>(R.id.emptyView) == null) return
        if (currentEmptyViewIsVISIBLE() == isShow) {
            return
        }
        if (isShow) {
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            view?.findViewById<View>(R.id.emptyView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    private fun currentEmptyViewIsVISIBLE(): Boolean {
        // Dereferences emptyView unchecked, so callers must make sure the view exists, as
        // showEmpty does first.
        return view?.findViewById<View>(R.id.emptyView)!!.visibility == View.VISIBLE
    }

    private fun initView() {
        conversationController = NotifyManagerImpl()
        // Every click-style callback passed here is an empty lambda, so taps on rows trigger
        // nothing from this fragment.
        msgAdapter = UnRepeatMsgAdapter(
            requireActivity(),
            true,
            { },
            { targetID: Long, conversationType: Int, position: Int -> },
            { targetID: Long, conversationType: Int, position: Int -> },
            { targetID: Long, conversationType: Int, position: Int -> }
        )
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.adapter = msgAdapter
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.itemAnimator =
            DefaultItemAnimator()
        val linearLayoutManager = WrapContentLinearLayoutManager(context)
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.layoutManager =
            linearLayoutManager
        // Load-more stays paused until the first page has been handled.
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.pauseLoadMore()
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.setPreLoadMoreListener {
            viewModel.loadUnRepeatMore()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart)!!.setEnableRefresh(true)
        // Pull-to-refresh pauses paging and requests the first page again; the spinner is stopped
        // by the first-page observer.
        view?.findViewById<SmartRefreshLayout>(R.id.smart)!!.setOnRefreshListener { refreshLayout ->
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.pauseLoadMore()
            IkLog.logError("KK", "未回复下拉刷新getConversationList")
            viewModel.getUnRepeatConversationList()
        }
        conversationController?.addHandler(ConversationListener())
        // Fires on any adapter change, including the SDK listener updates, so the empty view
        // follows every insert and removal.
        msgAdapter.registerAdapterDataObserver(object : AdapterChangeObserver() {
            override fun onAdapterChanged() {
                showEmpty(msgAdapter.getDisplayCount() == 0)
            }
        })
        viewModel.unRepeatConversationLiveData.observe(viewLifecycleOwner) {
            shouldRefresh = false
            isNotFirstIn = true
            view?.findViewById<SmartRefreshLayout>(R.id.smart)!!.finishRefresh()
            msgAdapter.replaceItems(it)
            IkLog.logError(
                "KK",
                "未回复获取完首屏会话消息:" + it?.size
            )
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.pauseLoadMore()
            // Tops up short pages: a first page of 4 items triggers loadUnRepeatMore, and the
            // history observer keeps loading until 10 are held or paging ends.
            if (msgAdapter.items.size < 10) {
                viewModel.loadUnRepeatMore()
            }
            showEmpty(msgAdapter.getDisplayCount() == 0)
        }
        // The pair carries a more-pages flag first and the new items second.
        viewModel.conversationUnRepeatHistory.observe(viewLifecycleOwner) {
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.finishLoadMore()
            // When no more pages exist, paging is resumed and the refresh layout is marked as
            // having no more data.
            if (!it.first) {
                view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.resumeLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.smart)!!.setNoMoreData(true)
            }
            if (it.second.isNotEmpty()) {
                msgAdapter.appendIm(it.second)
            }
            // With 6 items and more available, another page is requested; with the flag false,
            // loading stops whatever the count.
            if (msgAdapter.items.size < 10 && it.first) {
                viewModel.loadUnRepeatMore()
            }
            if (!it.first) {
                IkLog.logError(
                    "KK",
                    "未回复会话列表加载完毕数据量:" + msgAdapter.items.size
                )
            } else {
                IkLog.logError("KK", "未回复会话列表数据量:" + msgAdapter.items.size)
            }
        }
        // Pauses paging again just before the initial request so no history page loads ahead of
        // the first page.
        view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.pauseLoadMore()
        viewModel.getUnRepeatConversationList()
    }

    /**
     * Adds no behaviour of its own; every change is handed to QuitGroupNotifier.
     */
    class ConversationListener : QuitGroupNotifier() {
        override fun onConversationChanged(e: GroupMessageResult?) {
            super.onConversationChanged(e)
        }
    }

    lateinit var mContext: Context
    /**
     * Listeners are removed here and again in onDetach, covering a view torn down without
     * detaching.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        IkLog.logError("KK", "未回复onDestroyView")
        unRegisterListeners()
    }

    override fun onDetach() {
        super.onDetach()
        IkLog.logError("KK", "未回复onDetach")
        unRegisterListeners()
    }

    /**
     * Registers the listeners on every resume, then reloads when an event flagged it or a first
     * load has already finished.
     */
    override fun onResume() {
        super.onResume()
        IkLog.logError("KK", "UnRepeatListFragment onResume")
        registerListeners()
        if (shouldRefresh || isNotFirstIn) {
            view?.findViewById<EmptyRecyclerView>(R.id.recyclerView)?.pauseLoadMore()
            IkLog.logError("KK", "未回复打完视频或发送礼物或修改备注后回到消息页面调用getConversationList")
            viewModel.getUnRepeatConversationList()
            // Reloading also clears the shared chat state by setting the video parameters to null
            // and the ready flag to false.
            ChatStateHolder.setVideoChatParams(null)
            ChatStateHolder.setReady(false)
        }
    }

    /**
     * Runs on the main thread; both recognised tags only set the flag, which takes effect at the
     * next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun main(messageEvent: GSEventBusBean) {
        if ("online_notice_finished" == messageEvent.tag) {
            shouldRefresh = true
        } else if (messageEvent.tag == "REMARK_CHANGE") {
            shouldRefresh = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Registers before any view exists, which is why both listeners check that the adapter is
        // initialized.
        registerListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed for the whole fragment lifetime, from onCreate to onDestroy, so events that
        // arrive while the view is destroyed still set shouldRefresh.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_un_repeat_list_layout
    }

    override fun createViewModel(): Class<UnRepeatMsgCenterModel> {
        return UnRepeatMsgCenterModel::class.java
    }

    /**
     * initView reads views from the inflated layout, so it is started from this callback.
     */
    override fun onFinishInflate() {
        initView()
    }

    override fun subscribe() {

    }
}
