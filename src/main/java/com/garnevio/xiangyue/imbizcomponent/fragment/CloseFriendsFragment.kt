/*
 * Shows a paged list of close-friend entries in a RecyclerView inside a SmartRefreshLayout, asking
 * the view model for each page by offset and appending every returned page to the list the adapter
 * was built with. Pull-to-refresh clears the list and starts again from offset 0, while load-more
 * asks for the next page at the offset the last response returned. Loading begins through preLoad
 * only once subscribe has marked the view ready and the fragment is visible, and onResume forces a
 * reload each time. Tapping a row clears its unread count and opens chat settings for that
 * contact.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.widget.WrapContentLinearLayoutManager
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.CloseFriendsViewModel
import com.garnevio.xiangyue.repository.source.api.CloseFriendsItem
import app.support.AppContext as ResourceHelper
import app.chat.adapter.CloseFriendsAdapter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import app.util.CommonToast
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.log.IkLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent

class CloseFriendsFragment : BaseMvvmFragment<CloseFriendsViewModel>() {
    private var adapter: CloseFriendsAdapter? = null

    /**
     * Given to the adapter at creation; each change here is followed by a notify call on the
     * adapter.
     */
    var list: MutableList<CloseFriendsItem> = mutableListOf()

    /**
     * Paging cursor sent with each query: set to 0 on refresh, otherwise replaced by the offset
     * field of each successful response.
     */
    private var offset = 0

    /**
     * 当前Fragment是否可见
     */
    private var mIsVisible = false

    /**
     * 标志位，View已经初始化完成。
     */
    private var isViewInit = false

    /**
     * 是否加载过Data
     */
    private var isLoaded = false


    private fun reset() {
        // Clearing before the request makes the observer's addAll rebuild the list from the first
        // page instead of appending to old rows.
        list.clear()
        adapter?.notifyDataSetChanged()
        offset = 0
        getData()
    }

    private fun getData() {

        viewModel.queryCloseFriendsData(offset)
    }

    /**
     * A ViewStub can be inflated once, so the lazy keeps the inflated view and later calls reuse
     * it.
     */
    private val emptyViewLazy: Lazy<View?> = lazy {
        requireView().findViewById<ViewStub>(R.id.viewStub).inflate()
    }

    private fun getEmptyView(): View? {
        return emptyViewLazy.value
    }

    private val chatJumpLazy: Lazy<SGJumpService> = KoinJavaComponent.inject(SGJumpService::class.java)

    private fun getChatJumpService(): SGJumpService {
        return chatJumpLazy.value
    }

    private fun goToMsg(position: Int) {
        // Returns when a refresh has emptied the list.
        if (list.isEmpty()) {
            return
        }
        val item = list[position]
        // Clears the unread count locally so the row redraws before the chat screen opens.
        item.un_read = 0
        adapter?.notifyItemChanged(position)
        val params = ChatComeParams(item.to, 1, item.nick, item.portrait)
        getChatJumpService().jumpToChatSetting(requireActivity(), params)
    }

    /**
     * 预加载
     */
    private fun preLoad(forceLoad: Boolean) {
        // With forceLoad false, loading happens only the first time both flags are true; for
        // example, setUserVisibleHint(true) before subscribe does nothing, and subscribe's own
        // preLoad(false) then starts it.
        if (isViewInit && mIsVisible) {//当 Fragment 已经可见时，才开启加载数据
            //放在这个位置，当 Fragment 再次变为可见时，将再次加载
            if (!isLoaded || forceLoad) {
                // autoRefresh fires the refresh listener, which runs reset and so getData.
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.autoRefresh()
                isLoaded = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        IkLog.logError("KK", " 亲密好友 onResume")
        preLoad(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        preLoad(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_close_friends
    }

    override fun onFinishInflate() {

        adapter = CloseFriendsAdapter(requireContext(), list)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            WrapContentLinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener {
            reset()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener {
            getData()
        }


        adapter?.setListener(object : CloseFriendsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                goToMsg(position)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun main(messageEvent: GSEventBusBean) {

        // The visibility check keeps hidden instances of this fragment from scrolling and
        // reloading.
        if (messageEvent.tag == "MSG_SCROLL_TO_TOP" && mIsVisible) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                scrollToPosition(0)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smart).autoRefresh()
        }
    }

    override fun subscribe() {
        isViewInit = true
        preLoad(false)
        // Each response is appended, so a refresh depends on reset having cleared the list first.
        viewModel.closeFriendsLiveData.observe(this) {
            it.list?.let { list ->
                this.list.addAll(list)
                adapter?.notifyDataSetChanged()
            }

            offset = it.offset

            // When has_more is false, load-more is switched off until a later response sets it
            // back.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(!it.has_more)
            // The size is checked after appending, so the empty view shows only when the whole
            // list is empty, not when a later page is empty; empty_content from the response is
            // preferred over the default string.
            if (this.list.size == 0) {
                getEmptyView()?.findViewById<ImageView>(R.id.iv_empety)
                    ?.setImageResource(R.drawable.ic_hall_empty1)
                getEmptyView()?.findViewById<TextView>(R.id.textView)?.text =
                    it.empty_content ?: ResourceHelper.getString(R.string.hall_empty)
                getEmptyView()?.visibility = View.VISIBLE
            } else
                getEmptyView()?.visibility = View.GONE


            // Stops whichever indicator started this request, refresh or load-more.
            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.isRefreshing == true
            ) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }

            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isLoading == true) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishLoadMore()
            }
        }

        // On error, shows the message and stops the indicators, leaving the list and offset as
        // they were.
        viewModel.errorLiveData.observe(this) {

            CommonToast.showShort(it)

            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.isRefreshing == true
            ) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }

            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isLoading == true) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishLoadMore()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events can arrive at any point in the
        // fragment's life, not only while it is shown.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun createViewModel(): Class<CloseFriendsViewModel> {
        return CloseFriendsViewModel::class.java
    }
}
