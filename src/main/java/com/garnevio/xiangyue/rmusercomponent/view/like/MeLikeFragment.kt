/*
 * Shows a paged list of liked users inside a pull-to-refresh layout, fetching each page from the
 * user API in a coroutine tied to the fragment's lifecycle. Pages are appended to one mutable list
 * that the adapter reads directly, so every change to it is followed by an adapter notify call.
 * Pull-down restarts from offset zero, while load-more asks for the next page from the current
 * count. Tapping a row clears its message count and opens chat settings for that user.
 */
package com.garnevio.xiangyue.rmusercomponent.view.like

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GetLikeListRequest
import com.garnevio.xiangyue.repository.source.api.LikeItem
import app.core.main.user.ui.like.adapter.MeLikeAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MeLikeFragment : BaseFragment() {
    /**
     * The first access inflates the stub; lazy keeps this to one inflation, because an inflated
     * ViewStub is removed from the hierarchy.
     */
    private val emptyView by lazy {
        requireView().findViewById<ViewStub>(com.garnevio.xiangyue.rmusercomponent.R.id.viewStub)
            .inflate()
    }

    lateinit var adapter: MeLikeAdapter

    /**
     * The adapter holds this same list instance, so it is cleared and appended in place rather
     * than replaced.
     */
    var list = mutableListOf<LikeItem>()

    /**
     * The offset sent with the next request; after each page whose user_list is non-null it equals
     * the number of rows held, e.g. 80 after two pages of 40.
     */
    var count = 0

    /**
     * Sent unchanged as the second request field; nothing here changes it.
     */
    var start = 40

    val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)


    override fun getLayoutId(): Int = com.garnevio.xiangyue.rmusercomponent.R.layout.fragment_like

    /**
     * The adapter is built first because both getData and initViews use it.
     */
    override fun onFinishInflate() {
        adapter = MeLikeAdapter(requireActivity(), list)

        getData()
        initViews()
    }

    /**
     * The offset and rows are reset before fetching, so the new first page is not appended after
     * stale rows.
     */
    private fun refresh() {
        count = 0
        list.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    private fun getData() {
        // A failure while loading the list ends the refresh or load-more and shows the empty view if nothing is held
        lifecycleScope.launch(context = CoroutineExceptionHandler { _, _ ->
            val smart = view?.findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart)
                ?: return@CoroutineExceptionHandler
            if (smart.isRefreshing) smart.finishRefresh()
            if (smart.isLoading) smart.finishLoadMore()
            if (list.size == 0) emptyView.visibility = View.VISIBLE
        }, block = {
            val request = GetLikeListRequest(count, start)
            val baseBean = withContext(Dispatchers.IO){ userApi.getFollowList(request) }!!
            if (baseBean.dm_error == 0) {
                val bean = baseBean.data

                // A null user_list adds nothing and leaves count unchanged, so the next load-more
                // repeats the same offset.
                bean?.user_list?.let {
                    list.addAll(it)
                    count = list.size
                }

                adapter.notifyDataSetChanged()

                // Only an explicit false stops further load-more; a null has_more leaves loading
                // enabled.
                if (baseBean.data?.has_more == false) {
                    requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).setNoMoreData(true)
                }
            } else {
                // On a non-zero dm_error the held rows and count stay as they were, and only the
                // message is shown.
                CommonToast.showLong(baseBean.error_msg)
            }

            if (list.size == 0) {
                // This is checked after both success and error, so an empty result on either path
                // shows the empty view.
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }

            if (requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).isRefreshing)
                requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).finishRefresh()
            if (requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).isLoading)
                requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).finishLoadMore()
        })
    }

    private fun goToMsg(position: Int) {
        // With no rows there is nothing to open.
        if (list.isEmpty()) return
        val item = list[position]
        // The unread count is cleared locally and only that row is redrawn before leaving the
        // screen.
        item.msg_num = 0
        adapter.notifyItemChanged(position)
        jumpService.jumpToChatSetting(
            requireActivity(),
            ChatComeParams(
                targetId = item.uid,
                conversationType = 1,
                name = item.nick ?: "",
                portrait = item.portrait ?: ""
            )
        )
    }

    private fun initViews() {
        requireView().findViewById<RecyclerView>(com.garnevio.xiangyue.rmusercomponent.R.id.recyclerView).adapter = adapter

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(com.garnevio.xiangyue.rmusercomponent.R.id.recyclerView).layoutManager = layoutManager

        requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).setOnRefreshListener {
            refresh()
        }
        // Load-more reuses getData, which requests from the current count.
        requireView().findViewById<SmartRefreshLayout>(com.garnevio.xiangyue.rmusercomponent.R.id.smart).setOnLoadMoreListener {
            getData()
        }

        // The adapter's onLike callback carries the tapped row position.
        adapter.listener = (object : MeLikeAdapter.MeLikeAdapterListener {
            override fun onLike(position: Int) {
                goToMsg(position)
            }
        })
    }
}
