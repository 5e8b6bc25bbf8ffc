/*
 * Shows a paged list of users who liked the current user, fetched through GSUserApi into a shared
 * mutable list that LikeAdapter renders. onFinishInflate builds the adapter over that list, starts
 * the first load, then wires the RecyclerView and the pull-to-refresh layout. getData appends
 * pages using start as the offset and count as the page size, and refresh resets both before
 * reloading. unLike and addLike change one item's relation after a follow or unfollow call and
 * redraw only that row.
 */
package com.garnevio.xiangyue.rmusercomponent.view.like

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.ui.dialog.ConfirmDialog
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GetLikeListRequest
import com.garnevio.xiangyue.repository.source.api.LikeItem
import com.garnevio.xiangyue.rmusercomponent.R
import app.core.main.user.ui.like.adapter.LikeAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.koin.java.KoinJavaComponent

class LikeMeFragment : BaseFragment() {

    lateinit var adapter: LikeAdapter
    /**
     * The adapter holds this same list object, and every method changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    var list = mutableListOf<LikeItem>()
    /**
     * Set to list.size after each page that has a user_list and reset to 0 by refresh; after two
     * full pages of 40 it is 80.
     */
    var start = 0 //offset
    var count = 40  //limit
    val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val jumpService: SGJumpService by KoinJavaComponent.inject(
        SGJumpService::class.java
    )

    /**
     * A ViewStub inflates only once, so the lazy keeps the inflated view that onFinishInflate and
     * getData both reuse.
     */
    private val emptyView by lazy {
        view!!.findViewById<ViewStub>(R.id.viewStub).inflate()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_like
    }

    override fun onFinishInflate() {
        // Reading emptyView here inflates the stub before any load result can arrive.
        emptyView.findViewById<TextView>(R.id.textView).text = "还没有人喜欢你哦"
        // The adapter must exist before getData, because the load coroutine notifies it when
        // results come back.
        adapter = LikeAdapter(requireActivity(), list)
        getData()
        initViews()
    }

    private fun initViews() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val lm = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = lm
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { refresh() }
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener { getData() }
        adapter.listener = object : LikeAdapter.LikeAdapterListener {
            override fun onLike(position: Int) {
                // Positions index straight into list, which matches the adapter's data because
                // both share it.
                jumpService.jumpToUserProfile(list[position].uid)
            }

            override fun onDislike(position: Int) {
                var item = list[position]
                // relation 2: already liked, so the click withdraws the like
                if (item.relation == 2) {
                    unLike(position)
                } else {
                    // addLike runs right after the dialog is shown and does not wait for its
                    // callback; only the callback clears the flag and posts the uid event.
                    if (item.is_set_invisible) {
                        ConfirmDialog.showDialog(requireActivity()) { dialog ->
                            item.is_set_invisible = false
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                TagPair(
                                    "CANCLE_IS_INVISIBLE",
                                    item.uid.toString()
                                )
                            )
                        }
                    }
                    addLike(position)
                }
            }

        }
    }

    private fun refresh() {
        // The offset and list are cleared and the adapter notified before loading, so the first
        // page replaces old rows instead of being appended.
        start = 0
        list.clear()
        adapter.notifyDataSetChanged()
        getData()
    }


    private fun unLike(position: Int) {
        // Any failure, including a null result hitting !!, shows a toast and redraws the row so it
        // shows the unchanged relation.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            CommonToast.showShort("修改失败")
            adapter.notifyItemChanged(position, "like me")
        }) {
            val result = withContext(Dispatchers.IO) {
                userApi.unfollowUser(AddAndRemoveFriend(list[position].uid))
            }!!
            if (result.dm_error == 0) {
                // On a server error the relation stays as it was and only the message is shown.
                list[position].relation = 1
            } else {
                CommonToast.showLong(result.error_msg)
            }
            adapter.notifyItemChanged(position, "like me")
        }
    }

    private fun addLike(position: Int) {
        // Unlike unLike, this failure handler only toasts and does not redraw the row.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            CommonToast.showShort("修改失败")

        }) {
            val result = withContext(Dispatchers.IO) {
                userApi.followUser(AddAndRemoveFriend(list[position].uid))
            }!!
            if (result.dm_error == 0) {
                list[position].relation = 2
            } else {
                CommonToast.showLong(result.error_msg)
            }
            adapter.notifyItemChanged(position, "like me")
        }
    }

    private fun getData() {
        // On failure the empty view is shown only when nothing has loaded, and any running refresh
        // or load-more animation is stopped; safe calls cover a view that is already gone.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            if (list.size == 0) {
                emptyView.setVisibility(View.VISIBLE)
            }
            view?.findViewById<SmartRefreshLayout>(R.id.smart)?.let {
                if (it.isRefreshing) it.finishRefresh()
                if (it.isLoading) it.finishLoadMore()
            }
        }) {
            var request = GetLikeListRequest(start, count)
            val result = withContext(Dispatchers.IO) {
                userApi.getFansList(request)
            }!!
            if (result.dm_error == 0) {
                // A null user_list leaves both list and start unchanged.
                result.data?.user_list?.let {
                    list.addAll(it)
                    adapter.notifyDataSetChanged()
                    start = list.size
                }

                // Only an explicit false turns load-more off; null data or a null has_more leaves
                // it on.
                if (result.data?.has_more == false) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                }
            }

            // This runs whatever dm_error was, so a server error with an empty list also shows the
            // placeholder.
            if (list.size == 0) {
                emptyView.setVisibility(View.VISIBLE)
            } else {
                emptyView.setVisibility(View.GONE)
            }

            // Ends whichever indicator started this load; the first load from onFinishInflate has
            // neither.
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smart).isRefreshing) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }
            if (view!!.findViewById<SmartRefreshLayout>(R.id.smart).isLoading) {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
            }
        }
    }
}
