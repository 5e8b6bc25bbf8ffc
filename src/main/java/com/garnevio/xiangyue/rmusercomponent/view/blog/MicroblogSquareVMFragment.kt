/*
 * Shows a paged, pull-to-refresh list of moments. The first request, the refresh listener and the
 * load-more listener all ask the parent-scoped view model for a page, and one observer merges each
 * result into the list and reports paging state back to the refresh layout. A cursor string
 * carries paging state: an empty cursor means starting over, and the next cursor comes from each
 * result. Portrait and chat clicks run their action directly for VIP users and otherwise pass the
 * same action to an auth intercept.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.app.Activity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.fragment.BaseFragment
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.utils.UserUtils
import com.garnevio.xiangyue.repository.MainViewModel
import com.garnevio.xiangyue.repository.source.api.MicBlogItem
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.blog.adapter.SquareMicroblogAdapter
import com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment.MicroBlogVMViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.h0.a.l0.chat.ChatStateHolder
import org.koin.java.KoinJavaComponent
import androidx.recyclerview.widget.RecyclerView
import app.user.profile.model.TagPair
import app.navigation.NavigationRouter
import app.config2.AppConstants
import org.greenrobot.eventbus.EventBus

/** The moments tab's "new" page: the newest moments (getNewMicroBlog), shared view model with the "hot" page. */
class MicroblogSquareVMFragment : BaseFragment() {

    /** The app's navigation router (bound in Koin). */
    fun getNavigationRouterInternal(): NavigationRouter = KoinJavaComponent.get(NavigationRouter::class.java)

    /**
     * Backing list handed to the adapter by reference, so changes appear after
     * notifyDataSetChanged.
     */
    val list: MutableList<MicBlogItem> = mutableListOf()
    /**
     * Empty means the next result replaces the list; otherwise the result is appended.
     */
    private var cursor = ""
    private var filterType: Int? = null
    private var adapter: SquareMicroblogAdapter? = null
    /**
     * Scoped to the parent fragment, so pages under the same parent share one instance and its
     * LiveData.
     */
    private val viewModel: MicroBlogVMViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Activity-scoped, so say-hello state is shared across fragments of the activity.
     */
    private val activityViewModel: MainViewModel by activityViewModels()

    override fun getLayoutId(): Int = R.layout.fragment_microblog_friend

    override fun onFinishInflate() {
        val smart = requireView().findViewById<SmartRefreshLayout>(R.id.smart)
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // VIP status is read once here; later changes do not reach the adapter until the view is
        // rebuilt.
        adapter = SquareMicroblogAdapter(requireActivity(), false, ProfilePresenter.getInstance().isVipUser, list)
        recycler.layoutManager = LinearLayoutManager(requireActivity())
        recycler.adapter = adapter
        recycler.addOnScrollListener(ScrollListener())
        adapter?.microBlogClickListener = object : SquareMicroblogAdapter.SquareMicroBlogClickListener {
            override fun onPortraitClick(data: MicBlogItem) {
                if (ProfilePresenter.getInstance().isVipUser) JumpToHomePageAction(this@MicroblogSquareVMFragment, data).invoke()
                else UserUtils.authInterceptLogic(requireActivity(), ChatStateHolder.requestCode, JumpToHomePageAction(this@MicroblogSquareVMFragment, data))
            }

            override fun onAgreeClick(data: MicBlogItem) {
                val uid = ProfilePresenter.getInstance().uid
                // The item's current fav flag decides whether this click unlikes or likes it.
                if (data.user_moment_item.fav) viewModel.unagreeMicroBlog(uid, data.user_moment_item)
                else viewModel.agreeMicroBlog(uid, data.user_moment_item)
            }

            override fun onSayHelloClick(data: MicBlogItem) {
                activityViewModel.sayHello(data.user_moment_item.uid.toString())
            }

            override fun onGoToChatClick(data: MicBlogItem) {
                if (ProfilePresenter.getInstance().isVipUser) GoToChatAction(data, this@MicroblogSquareVMFragment).invoke()
                else UserUtils.authInterceptLogic(requireActivity(), ChatStateHolder.requestCode, GoToChatAction(data, this@MicroblogSquareVMFragment))
            }

            override fun onPhotoClick(activity: Activity, param: PhotoListParams) {
                getNavigationRouterInternal().jumpToPhotoList(activity, param)
            }
        }
        // Resetting the cursor before the request makes the observer clear the list when the
        // result arrives.
        smart.setOnRefreshListener { cursor = ""; viewModel.getNewMicroBlog(cursor, filterType) }
        smart.setOnLoadMoreListener { viewModel.getNewMicroBlog(cursor, filterType) }
        // One observer serves the first load, refreshes and load-more, so it must finish both
        // refresh and load-more states.
        viewModel.fridendBlogsResultLiveData.observe(viewLifecycleOwner) {
            if (cursor.isEmpty()) list.clear()
            it?.list?.let { items -> list.addAll(items) }
            // If a result has no cursor, it becomes empty, so the next load-more restarts and its
            // result replaces the list.
            cursor = it?.cursor ?: ""
            adapter?.notifyDataSetChanged()
            // Only an explicit false marks the end; a null result or null has_more leaves loading
            // enabled.
            smart.setNoMoreData(it?.has_more == false)
            smart.finishRefresh()
            smart.finishLoadMore()
        }
        // The adapter receives the liked or unliked value with true or false to choose the
        // animation.
        viewModel.agreeMicroBlogLiveData.observe(viewLifecycleOwner) { adapter?.setAgreeAnimationPosition(it, true) }
        viewModel.unagreeMicroBlogLiveData.observe(viewLifecycleOwner) { adapter?.setAgreeAnimationPosition(it, false) }
        // autoRefresh triggers the refresh listener, which resets the cursor and reloads with the
        // new filter.
        viewModel.filterType.observe(viewLifecycleOwner) { filterType = it; smart.autoRefresh() }
        activityViewModel.sayHelloUid.observe(viewLifecycleOwner) { adapter?.setShouldSayHelloSvg(it) }
        // Initial load with an empty cursor and the current filter, null unless already set.
        viewModel.getNewMicroBlog(cursor, filterType)
    }

    companion object {
        /**
         * Lets the action classes reach the router through a fragment instance.
         */
        fun getNavigationRouter(fragment: MicroblogSquareVMFragment): NavigationRouter {
            return fragment
                .getNavigationRouterInternal()
        }
    }

    // Switches the moments tab label between "back to top" and the default text while scrolling
    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only a downward scroll of more than one pixel while not loading shows the
            // back-to-top label; other scrolls restore the default label only once the list is at
            // its very top.
            if (dy > 1 && !AppConstants.loadingFlag) {
                MicroblogHomeFragment.backToTopShown = true
                EventBus.getDefault().post(TagPair("CHANGE_MOMENTS_TEXT", "回到顶部"))
            } else {
                if (recyclerView.computeVerticalScrollOffset() <= 0) {
                    MicroblogHomeFragment.backToTopShown = false
                    EventBus.getDefault().post(TagPair("CHANGE_MOMENTS_TEXT", "动态"))
                }
            }
        }
    }
}
