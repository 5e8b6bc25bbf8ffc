/*
 * Shows a paged list of records fetched with userApi.getLookedRecord in a RecyclerView wrapped by
 * a SmartRefreshLayout. subscribe and setUserVisibleHint set the readiness flags, and they and
 * onResume call preLoad, which triggers autoRefresh. The refresh listener resets cursor and
 * reloads page one, while load-more fetches the next page with the saved cursor. The fragment and
 * the adapter share the same list, so every change to it must be followed by a notify call. A
 * scroll-to-top EventBus event scrolls to the top and refreshes.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.widget.WrapContentLinearLayoutManager
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.LookmeRecordAdapter
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.LookmeListViewModel
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.LookmeRecordItemModel
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import app.util.CommonToast
import app.log.IkLog as AppLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent

class LookmeListFragment : BaseMvvmFragment<LookmeListViewModel>() {
    /**
     * lazy makes the ViewStub inflate only once, since a ViewStub can be inflated a single time;
     * the first access happens after the first response in getData.
     */
    private val emptyView by lazy { requireView().findViewById<ViewStub>(R.id.viewStub).inflate() }
    private val jumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)
    val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    private var lookmeRecordAdapter: LookmeRecordAdapter? = null

    /**
     * Page token from the last response; a null value is sent the same as the value refresh sets,
     * so it requests the first page.
     */
    private var cursor: String? = null

    /**
     * mIsVisible and isViewInit must both be true before preLoad acts; isLoaded stops repeated
     * first loads.
     */
    private var mIsVisible = false
    private var isViewInit = false
    private var isLoaded = false

    /**
     * The adapter gets this same list instance, so clearing or appending here changes what it
     * displays.
     */
    var list = mutableListOf<LookmeRecordItemModel>()

    private fun onRefreshRequest(refreshLayout: RefreshLayout) {
        refresh()
    }

    private fun onLoadMoreRequest(refreshLayout: RefreshLayout) {
        getData(false)
    }

    // Starts a refresh once the view is ready and the page is visible.
    private fun preLoad(forceLoad: Boolean) {
        // Example: subscribe runs while hidden, so nothing happens; setUserVisibleHint(true) then
        // refreshes and sets isLoaded, and later hint changes do nothing; onResume passes true and
        // refreshes again whenever visible.
        if (isViewInit && mIsVisible) {
            if (!isLoaded || forceLoad) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.autoRefresh()
                isLoaded = true
            }
        }
    }

    private fun refresh() {
        cursor = ""
        getData(true)
    }

    private fun getData(needClear: Boolean) {
        // Nested scrolling stays off while a request runs and is turned back on after the response
        // or in ErrorHandler.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(false)
        // A thrown exception, including a null API result hitting !!, goes to ErrorHandler instead
        // of the code below.
        lifecycleScope.launch(ErrorHandler(this)) {
            val remsg =
                withContext(Dispatchers.IO) {
                    return@withContext userApi.getLookedRecord((cursor ?: ""))!!
                }
            // When dm_error is nonzero, list and cursor stay unchanged, but the empty view and
            // refresh indicators below are still updated.
            if (remsg.dm_error == 0) {
                val entity = remsg.data
                if (needClear) {
                    list.clear()
                    entity?.list?.let { ip ->
                        list.addAll(ip)
                    }
                    lookmeRecordAdapter?.notifyDataSetChanged()
                } else {
                    // Example: with 20 rows and a page of 10, rangeIndex is 20 and
                    // notifyItemRangeInserted(20, 10) animates only the new rows.
                    val rangeIndex = list.size
                    entity?.list?.let {
                        list.addAll(it)
                        lookmeRecordAdapter?.notifyItemRangeInserted(rangeIndex, it.size)
                    }
                }
                // Stored even when null, in which case the next request starts from the first
                // page.
                cursor = (entity?.cursor)
                // A hasMore of 2 marks the last page: load-more stays off until a refresh brings
                // more.
                requireView().findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(entity?.hasMore != 2)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(true)
            // An empty list shows the empty view, even after a failed dm_error response.
            if (list.size == 0) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            // Only the indicator that is active gets finished, so a refresh and a load-more each
            // end their own animation.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart).run {
                if (isRefreshing) {
                    finishRefresh()
                }
                if (isLoading) {
                    finishLoadMore()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logError("KK", " 亲密好友 onResume")
        preLoad(true)
    }

    /**
     * mIsVisible is set before preLoad, so a call with true can start the first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        preLoad(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_look_me
    }

    /**
     * Builds the adapter on the shared list and connects the pull-to-refresh and load-more
     * callbacks to refresh and getData(false).
     */
    override fun onFinishInflate() {
        lookmeRecordAdapter = LookmeRecordAdapter(requireContext(), list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = WrapContentLinearLayoutManager(this@LookmeListFragment.context)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = lookmeRecordAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(::onRefreshRequest)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener(::onLoadMoreRequest)
        lookmeRecordAdapter.run {
            this!!.setListener(object : LookmeRecordAdapter.RecordClickListener {
                override fun onItemClick(position: Int) {
                    // The position is used directly as an index into list, so adapter positions
                    // must match list order.
                    val lookmeRecordItemModel = list[position]
                    // A missing peer_info opens the profile for uid 0.
                    jumpService.jumpToUserProfile(lookmeRecordItemModel.peer_info?.uid ?: 0)
                }

                override fun onMessageClick(position: Int) {
                    val lookmeRecordItemModel = list[position]
                    // A missing nick or portrait is passed as an empty string.
                    jumpService.jumpToChatSetting(requireContext(), ChatComeParams(lookmeRecordItemModel.peer_info?.uid ?: 0,
                        conversationType = 1, name = (lookmeRecordItemModel.peer_info?.nick ?: ""),
                        portrait = (lookmeRecordItemModel.peer_info?.portrait ?: "")))
                }

            })
        }
    }

    /**
     * Runs on the main thread and reacts only to the MSG_SCROLL_TO_TOP tag, and only while this
     * page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun main(messageEvent: GSEventBusBean) {
        when (messageEvent.tag) {
            "MSG_SCROLL_TO_TOP" -> {
                if (mIsVisible) {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
                    view?.findViewById<SmartRefreshLayout>(R.id.smart)?.autoRefresh()
                }
            }
        }
    }

    override fun subscribe() {
        // Marks the view as ready so later visibility changes can load.
        isViewInit = true
        preLoad(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration lasts from onCreate to onDestroy, so events can arrive when no view
        // exists, which is why the handler reads view with ?.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun createViewModel(): Class<LookmeListViewModel> = LookmeListViewModel::class.java

    // Shows a network error and ends any pending refresh or load-more.
    private class ErrorHandler(private val fragment: LookmeListFragment) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * The view can be gone by the time this runs, so every access goes through fragment.view?.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showShort("网络异常")
            fragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setNestedScrollingEnabled(true)
            if (fragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isRefreshing == true) {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()
            }
            if (fragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isLoading == true) {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishLoadMore()
            }
        }
    }
}
