/*
 * Shows a two-column grid of feed cards with an optional full-width banner on top. The feed loads
 * in pages keyed by the cursor the previous page returned. subscribe attaches the observers and
 * starts the first banner and feed loads; later loads come from the scroll listener and from the
 * EventBus condition event. The loading flag together with the cursor tells the feed observer
 * whether to append a page or replace the list. The cursor becomes null when a page comes back
 * empty or without a cursor, which stops paging. Subclasses can swap the feed, banners and load
 * calls through the open methods.
 */
package com.garnevio.xiangyue.hallcomponent

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hall.adapters.HallItemClickListener
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.garnevio.xiangyue.hallcomponent.adapter.NewHallAdapter
import com.garnevio.xiangyue.repository.MainViewModel
import com.garnevio.xiangyue.repository.source.api.BannerHallItemModel
import com.garnevio.xiangyue.repository.source.api.BannerModel
import com.garnevio.xiangyue.repository.source.api.HallItemModel
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The hall's "recommend" page: user cards of the feed in two columns, loaded page by page (cursor)
 * with the filter conditions HallHomeFragment posts, the feed's banners on top; a card's greet
 * button says hello.
 */
open class HallFragment : BaseMvvmFragment<HallVMViewModel>(), HallItemClickListener {

    val mainViewModel: MainViewModel by activityViewModels()
    private val hallHomeDataModel: HallHomeDataModel by activityViewModels()
    private var adapter: NewHallAdapter? = null
    /**
     * Cursor of the next page; null before the first load, after a condition change, and after the
     * last page.
     */
    private var cursor: String? = null
    /**
     * True while a feed request is out. Combined with a non-null cursor, it makes the next result
     * append instead of replace.
     */
    private var loading = false
    /**
     * Filter conditions sent with every feed request; each condition event replaces them as a
     * whole.
     */
    private val condition = mutableMapOf<String, List<String>>()
    /**
     * Kept so that a full refresh can put the banner back at position 0.
     */
    private var banner: BannerHallItemModel? = null

    override fun getLayoutId() = R.layout.fragment_hall

    override fun createViewModel() = HallVMViewModel::class.java

    /** The feed this page shows. */
    open fun feedData(): MutableLiveData<RspFeedEntity> = viewModel.homeLiveData

    /** The banners this page shows above its cards. */
    open fun bannerData(): MutableLiveData<BannerModel?> = viewModel.bannerLiveData

    open fun loadBanner() = viewModel.getBanner()

    open fun loadFeed(cursor: String?) {
        // Gender code: 1 for a male user, 2 otherwise.
        viewModel.loadFeed(if (ProfilePresenter.getInstance().isMale()) 1 else 2, cursor, condition)
    }

    override fun onHallItemClick(item: HallItemModel) {
        mainViewModel.sayHello(item.userInfo?.uid?.toString())
    }

    override fun onFinishInflate() {
        // Registered here and unregistered in onDestroyView, so condition events reach only a page
        // whose view exists.
        EventBus.getDefault().register(this)
        val list = requireView().findViewById<RecyclerView>(R.id.rv_hall)
        val layoutManager = GridLayoutManager(context, 2)
        list.layoutManager = layoutManager
        adapter = NewHallAdapter(lifecycle, this)
        // the banner row spans both columns
        adapter?.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            // A banner row takes both columns; a card or an out-of-range position takes one.
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int) =
                if (adapter?.data?.getOrNull(position) is BannerHallItemModel) 2 else 1
        })
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Tells the hall home whether the list is idle (0) or moving (1).
                hallHomeDataModel.scrollState.value = if (newState == RecyclerView.SCROLL_STATE_IDLE) 0 else 1
                // The next page is asked for once the last card shows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && cursor != null &&
                    layoutManager.findLastVisibleItemPosition() >= (adapter?.itemCount ?: 0) - 1) {
                    // Example: with 20 items, the next page is requested when item 19 is visible
                    // and scrolling stops.
                    loading = true
                    loadFeed(cursor)
                }
            }
        })
    }

    override fun subscribe() {
        feedData().observe(viewLifecycleOwner) { feed ->
            val cards: List<Any> = feed.cardList ?: emptyList()
            // Only a scroll load has both loading set and a cursor; the first load and condition
            // loads have a null cursor, so they replace the list.
            if (loading && cursor != null) {
                adapter?.addData(cards)
            } else {
                adapter?.refresh(cards)
                // refresh gets only the cards, so the kept banner is inserted again at 0.
                banner?.let { adapter?.insert(0, it) }
            }
            loading = false
            // Example: a page with cards and cursor "abc" keeps "abc". An empty page or an empty
            // cursor sets null, and paging stops.
            cursor = feed.cursor?.takeIf { it.isNotEmpty() && cards.isNotEmpty() }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Clearing loading lets the next idle scroll retry. An Int is shown as a string
            // resource; anything else is shown as its text.
            loading = false
            if (it is Int) CommonToast.showShort(getString(it)) else CommonToast.showShort(it?.toString())
        }
        mainViewModel.sayHelloUid.observe(viewLifecycleOwner) { adapter?.showSayHelloSvga(it) }
        bannerData().observe(viewLifecycleOwner) { model ->
            banner = model?.list?.takeIf { it.isNotEmpty() }?.let { BannerHallItemModel(it) }
            // A banner that arrives after the cards is also inserted at 0. A null or empty list
            // clears the kept banner but inserts nothing.
            banner?.let { adapter?.insert(0, it) }
        }
        loadBanner()
        // Set before the first load so that the scroll listener does not request a page while this
        // one is out.
        loading = true
        loadFeed(null)
    }

    /** New filter conditions from the hall home: the feed starts again from its first page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConditionChanged(conditions: MutableMap<String, List<String>>) {
        // The entries are copied into condition, so later changes to the posted map do not reach
        // later requests.
        condition.clear()
        condition.putAll(conditions)
        cursor = null
        loading = true
        loadFeed(null)
    }

    override fun onResume() {
        super.onResume()
        // Card playback follows the fragment: ready on resume, held on pause.
        adapter?.playerWhenReady(true)
    }

    override fun onPause() {
        super.onPause()
        adapter?.playerWhenReady(false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // The player is released together with the view, after the EventBus registration is
        // dropped.
        adapter?.releasePlayer()
        super.onDestroyView()
    }
}
