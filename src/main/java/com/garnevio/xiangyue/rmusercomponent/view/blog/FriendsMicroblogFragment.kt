/*
 * Shows a cursor-paged list of microblog posts in a RecyclerView inside a SmartRefreshLayout and
 * routes taps to profile, photo, chat, like and greeting actions. Requests go through a ViewModel
 * scoped to the parent fragment, and results come back through LiveData to lambdas in the
 * companion object that take the fragment as their first argument. Pull-to-refresh clears the list
 * and cursor, and load-more reuses the stored cursor. EventBus is registered from onCreate to
 * onDestroy and carries scroll-to-top requests in and tab-label text ("CHANGE_MOMENTS_TEXT") out.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.IkLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.h0.a.l0.chat.ChatStateHolder
import app.ui.dialog.TipsDialog
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.utils.UserUtils
import app.config2.AppConstants
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import com.garnevio.xiangyue.repository.MainViewModel
import com.garnevio.xiangyue.repository.source.api.MicBlogItem
import com.garnevio.xiangyue.repository.source.api.MicBlogResult
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.blog.adapter.SquareMicroblogAdapter
import com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment.MicroBlogVMViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class FriendsMicroblogFragment : BaseFragment() {
    /**
     * Stays null until the first page result arrives, because onMicroBlogResult builds it on
     * demand.
     */
    private var adapter: SquareMicroblogAdapter? = null
    /**
     * Null until the parent's filterType LiveData emits; passed unchanged with every page request.
     */
    private var filterType: Int? = null
    /**
     * Read once when the fragment is constructed and used as the acting user for like and unlike
     * calls.
     */
    private val uid: Long = ProfilePresenter.getInstance().uid
    /**
     * Lazy so the ViewStub is inflated at most once, because a stub cannot be inflated twice;
     * first touched in onFinishInflate, so the view must already exist.
     */
    private val emptyView by lazy { requireView().findViewById<ViewStub>(R.id.viewStub).inflate() }
    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call.
     */
    var friendMicroBloglist: MutableList<MicBlogItem> = mutableListOf()
    /**
     * An empty cursor means "first page"; refresh resets it and each result replaces it with the
     * server's next cursor.
     */
    var friendMicroBLogCursor: String = ""
    /**
     * Owned by the parent fragment, so it outlives this view and is shared with anything else that
     * asks the same parent for this type.
     */
    private val viewModel: MicroBlogVMViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val activityViewModel: MainViewModel by activityViewModels()
    private val jumpService: SGJumpService by inject()

    private fun initRecyleView() {
        // The VIP state is read once here, so a later change in VIP status does not reach this
        // adapter.
        adapter = SquareMicroblogAdapter(requireActivity(), false, ProfilePresenter.getInstance().isVipUser, friendMicroBloglist)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter?.microBlogClickListener = (object : SquareMicroblogAdapter.SquareMicroBlogClickListener {
            override fun onPhotoClick(activity: Activity, params: PhotoListParams) {
                jumpService.jumpToPhotoList(requireActivity(), params)
            }

            override fun onPortraitClick(item: MicBlogItem) {
                // VIP users jump straight to the profile; others pass the same jump as a lambda to
                // UserUtils.authInterceptLogic.
                if (ProfilePresenter.getInstance().isVipUser) {
                    jumpService.jumpToUserProfile(item.profile.uid)
                    return
                }
                UserUtils.authInterceptLogic(requireActivity(), ChatStateHolder.requestCode) {
                    jumpService.jumpToUserProfile(item.profile.uid)
                }
            }

            override fun onAgreeClick(item: MicBlogItem) {
                // The current fav flag picks the call, and the answer arrives through
                // agreeMicroBlogLiveData or unagreeMicroBlogLiveData.
                if (item.user_moment_item.fav) viewModel.unagreeMicroBlog(uid, item.user_moment_item)
                else viewModel.agreeMicroBlog(uid, item.user_moment_item)
            }

            override fun onGoToChatClick(item: MicBlogItem) {
                if (ProfilePresenter.getInstance().isVipUser) {
                    jumpService.jumpToChatSetting(requireActivity(), ChatComeParams(item.user_moment_item.uid, 1, "", ""))
                } else {
                    UserUtils.authInterceptLogic(requireActivity(), ChatStateHolder.requestCode) {
                        jumpService.jumpToChatSetting(requireActivity(), ChatComeParams(item.user_moment_item.uid, 1, "", ""))
                    }
                }
            }

            override fun onSayHelloClick(item: MicBlogItem) {
                // The outcome comes back through sayHelloUid and is handled by onGreetingSent.
                activityViewModel.sayHello(item.user_moment_item.uid.toString())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A downward step larger than 1 px while AppConstants.initializedFlag is false
                // switches the tab label to "back to top". Otherwise the label is reset only once
                // the list is at offset 0. Example: dy = 20 with the flag false takes the else
                // branch, while dy = -20 resets the label only at the very top.
                if (dy <= 1 || AppConstants.initializedFlag) {
                    if (recyclerView.computeVerticalScrollOffset() <= 0) {
                        MicroblogHomeFragment.setHotTabFlag(false)
                        EventBus.getDefault().post(GSEventBusBean("CHANGE_MOMENTS_TEXT", getString(R.string.tab_microblog)))
                    }
                } else {
                    MicroblogHomeFragment.setNewTabFlag(true)
                    EventBus.getDefault().post(GSEventBusBean("CHANGE_MOMENTS_TEXT", getString(R.string.back_to_the_top)))
                }
            }

        })
    }

    private fun subscribe() {
        // The first page is requested before the observers attach. Because LiveData replays its
        // latest value, a value the parent-scoped ViewModel already holds is delivered as soon as
        // the view lifecycle starts.
        getData()
        viewModel.SquareMicBlogsResultLiveData.observe(viewLifecycleOwner) { onMicroBlogResult(this, it) }
        viewModel.deleteMicroBlogLiveData.observe(viewLifecycleOwner) { onDeleteItem(this, it) }
        viewModel.agreeMicroBlogLiveData.observe(viewLifecycleOwner) { onBlogFavored(this, it) }
        viewModel.unagreeMicroBlogLiveData.observe(viewLifecycleOwner) { onBlogUnfavored(this, it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { onError(this, it) }
        viewModel.needCertLiveData.observe(viewLifecycleOwner) { onShowDialog(this, it) }
        // A replayed or new filter value stores the filter and starts an auto refresh, which goes
        // through refrshData.
        viewModel.filterType.observe(viewLifecycleOwner) { onFilterTypeChanged(this, it) }
        activityViewModel.sayHelloUid.observe(viewLifecycleOwner) { onGreetingSent(this, it) }
    }

    private fun backToHeadAndRefresh() {
        MicroblogHomeFragment.setNewTabFlag(false)
        // Scroll first, then autoRefresh fires the refresh listener, which reloads from an empty
        // cursor.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.autoRefresh()
    }

    private fun getData() {
        viewModel.getHotMicroBlog(friendMicroBLogCursor, filterType)
    }

    private fun refrshData() {
        // The list is cleared and the adapter notified before the cursor resets, so the next
        // result is handled as a first page and is not appended to old items.
        friendMicroBloglist.clear()
        adapter?.notifyDataSetChanged()
        friendMicroBLogCursor = ""
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Only when the list is scrolled down and the page is the visible tab does the label
        // switch back to "back to top".
        if ((view?.findViewById<RecyclerView>(R.id.recyclerView)?.computeVerticalScrollOffset() ?: 0) > 0)
            if (userVisibleHint) {
                EventBus.getDefault().post(GSEventBusBean("CHANGE_MOMENTS_TEXT", getString(R.string.back_to_the_top)))
            }
    }

    /**
     * 收到滚动到顶部的消息时，未在刷新则回到顶部并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventScrollToTop(messageEvent: GSEventBusBean) {
        if (messageEvent.tag == "MOMENTS_SCROLL_TO_TOP") {
            IkLog.logError("KK", "动态收到滚动到顶部的消息")
            // Skipped while a refresh is running so it is not restarted. Because the subscription
            // lasts until onDestroy, the null-safe view lookup ignores events that arrive when no
            // view exists.
            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isRefreshing == false) backToHeadAndRefresh()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_microblog_friend

    /**
     * Called after the layout is inflated. It prepares the empty view, wires refresh and
     * load-more, then starts loading and observing, so the listeners exist before any result
     * arrives.
     */
    override fun onFinishInflate() {
        emptyView.findViewById<TextView>(R.id.textView).text = "还没有动态"
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener { getData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { refrshData() }
        subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration covers the whole fragment lifetime, not just the view lifetime, and is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Storing the filter before autoRefresh matters because the refresh request reads
         * filterType.
         */
        private val onFilterTypeChanged: (FriendsMicroblogFragment, Int?) -> Unit = { it, kind -> it.filterType = kind;it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).autoRefresh() }
        /**
         * The adapter is told which uid was greeted so it can update that item's greeting icon.
         */
        private val onGreetingSent: (FriendsMicroblogFragment, String) -> Unit = { it, uid ->
            CommonToast.showShort("打招呼已发送")
            it.adapter?.setShouldSayHelloSvg(uid)
        }
        /**
         * An empty cursor marks the first page, so the official assistant entry is set or cleared
         * only then. The adapter is created on the first result, before that entry is set and the
         * page is appended. Both branches store the returned cursor, which becomes empty when the response
         * has none.
         */
        private val onMicroBlogResult: (FriendsMicroblogFragment, MicBlogResult?) -> Unit = { it, microBlog ->
            it.adapter ?: it.initRecyleView()
            if (it.friendMicroBLogCursor.isNullOrEmpty()) {  //第一次的时候加载一次official_assistant
                // The official assistant entry is kept only when its is_show flag is true; a
                // missing or false flag clears it.
                if (microBlog?.official_assistant?.is_show == true) it.adapter?.officialAssistant = microBlog?.official_assistant
                else it.adapter?.officialAssistant = null
            }
            microBlog?.list?.let { list -> it.friendMicroBloglist.addAll(list) }
            it.adapter ?: it.initRecyleView()
            if (it.friendMicroBloglist.isEmpty() && microBlog?.official_assistant?.is_show != true) {

                // The empty view appears only when the list is empty and no assistant entry is
                // shown. Example: a first page with no posts but is_show true keeps the empty view
                // hidden.
                it.emptyView.visibility = View.VISIBLE
                it.friendMicroBLogCursor = microBlog?.cursor ?: ""
            } else {
                it.emptyView.visibility = View.GONE
                it.friendMicroBLogCursor = microBlog?.cursor ?: ""
            }
            it.adapter?.notifyDataSetChanged()

            if (microBlog?.has_more == false) {
                // Only an explicit has_more false stops load-more; a null result or a null flag
                // leaves it enabled. After this, whichever refresh or load-more indicator is
                // running is finished.
                it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
            } else {
                it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(false)
            }

            if (it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).isRefreshing)
                it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()

            if (it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).isLoading)
                it.requireView().findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
        }
        /**
         * An index at or beyond the list size is ignored. For example, index 5 with 5 items
         * changes nothing and shows no toast.
         */
        private val onDeleteItem: (FriendsMicroblogFragment, Int) -> Unit = { it, integer ->
            if (integer < it.friendMicroBloglist.size) {
                it.friendMicroBloglist.removeAt(integer)
                it.adapter?.notifyDataSetChanged()
                CommonToast.showLong("删除成功")
            }
        }
        /**
         * A favored MicroBlog marks the like animation as on, and the unlike path below passes
         * false.
         */
        private val onBlogFavored: (FriendsMicroblogFragment, MicroBlog) -> Unit = { it, data ->
            it.adapter?.setAgreeAnimationPosition(data, true)
        }
        private val onBlogUnfavored: (FriendsMicroblogFragment, MicroBlog) -> Unit = { it, data ->
            it.adapter?.setAgreeAnimationPosition(data, false)
        }
        /**
         * Shows the message and then stops any running refresh or load-more indicator. Null-safe
         * lookups let it do nothing when the view is gone.
         */
        private val onError: (FriendsMicroblogFragment, String) -> Unit = { it, error ->
            CommonToast.showLong(error)
            if (it.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isRefreshing == true)
                it.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh()

            if (it.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isLoading == true)
                it.view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishLoadMore()
        }

        /**
         * The message comes from needCertLiveData, and confirming the dialog opens the
         * authentication screen through the jump service.
         */
        private val onShowDialog: (FriendsMicroblogFragment, String) -> Unit = { it, error ->
            TipsDialog.showDialog(it.requireActivity(), error, { _ -> it.jumpService.jumpToAuthentication(it.requireActivity(), false, null) })
        }

    }
}
