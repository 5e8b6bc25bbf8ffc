/*
 * Shows a pull-to-refresh list of banner items loaded by ActionCenterViewModel, and opens a
 * banner's jump_url through the router when it is tapped. initView builds the adapter over the
 * fragment's list, wires the RecyclerView and the refresh layout, and asks for the first load.
 * initData observes the view model's data and error streams. Every change to list is followed by
 * notifyDataSetChanged. An empty list shows an empty view inflated from a stub, and both streams
 * end a running refresh.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.BannerAdapter
import app.navigation.NavigationRouter
import app.support.AppContext
import app.ui.fragment.BaseViewModelFragment
import app.util.CommonToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garnevio.xiangyue.commoncomponent.widget.WrapContentLinearLayoutManager
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.ActionCenterViewModel
import com.garnevio.xiangyue.repository.source.api.BannerItem
import org.koin.java.KoinJavaComponent

class ActionCenterFragment : BaseViewModelFragment<ActionCenterViewModel>() {
    private lateinit var adapter: BannerAdapter
    private val serviceLazy: NavigationRouter by KoinJavaComponent.inject(NavigationRouter::class.java)
    /**
     * This list is passed to BannerAdapter and read by position in the click listener; it is only
     * changed in place.
     */
    var list: MutableList<BannerItem> = mutableListOf<BannerItem>()
    /**
     * The stub is inflated on first use, which happens only when a result leaves list empty; the
     * lazy keeps that one inflated view for later shows and hides.
     */
    private val emptyView by lazy {
        (this.view?.findViewById<ViewStub>(R.id.viewStub) as ViewStub).inflate()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_action_center
    }

    override fun initView() {
        adapter = BannerAdapter(
            this.requireActivity(),
            list,
            object : BannerAdapter.OnBannerClickListener {
                override fun onBannerClick(position: Int) {
                    // A null jump_url is sent as an empty string.
                    serviceLazy.jumpToLocation(
                        this@ActionCenterFragment.requireActivity(),
                        list.get(position).jump_url ?: ""
                    )
                }
            })
        (this@ActionCenterFragment.view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView)
            .layoutManager = WrapContentLinearLayoutManager(
            this@ActionCenterFragment.context
        )
        (this@ActionCenterFragment.view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView).adapter =
            adapter
        // reload the list when the layout asks for a refresh
        (this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart) as SmartRefreshLayout)
            .setOnRefreshListener {
                refresh()
            }
        (this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart) as SmartRefreshLayout)
            .setEnableLoadMore(false)
        (viewModel as ActionCenterViewModel).getActionCenterData()
    }

    /**
     * Clears the rows before reloading, so an empty new result shows the empty view rather than
     * stale banners.
     */
    private fun refresh() {
        list.clear()
        adapter.notifyDataSetChanged()
        (viewModel as ActionCenterViewModel).getActionCenterData()
    }

    override fun initData() {
        viewModel.actionCenterDataLiveData.observe(this) { bannerModel ->
            var isEmpty: Boolean = bannerModel.list.isNullOrEmpty()
            // A null or empty result leaves list as it was; the empty view below depends on
            // list.size, not on the result.
            if (!isEmpty) {
                list.clear()
                list.addAll(bannerModel.list!!)
                adapter.notifyDataSetChanged()
            }
            if (list.size == 0) {
                emptyView?.visibility = View.VISIBLE
                emptyView?.findViewById<ImageView>(R.id.iv_empety)
                    ?.setImageResource(R.drawable.ic_hall_empty)
                emptyView?.findViewById<TextView>(R.id.textView)?.text =
                    AppContext.getString2(R.string.no_activity)
            } else emptyView?.visibility = View.GONE

            // Stops the refresh spinner only if one is running, since the first load from initView
            // also lands here.
            if (this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.isRefreshing == true
            )
                this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.finishRefresh()
        }
        viewModel.errorLiveData.observe(this) {
            CommonToast.showShort(it)
            // Errors end a running refresh too, leaving list and the empty view unchanged.
            if (this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.isRefreshing == true
            )
                this@ActionCenterFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart)
                    ?.finishRefresh()
        }
    }

    override fun getViewModelClass() = ActionCenterViewModel::class.java
}
