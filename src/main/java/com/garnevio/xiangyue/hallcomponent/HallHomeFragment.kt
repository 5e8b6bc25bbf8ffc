/*
 * Builds the home hall screen: a ViewPager showing HallFragment alone or, for male users with the
 * popularity switch on, HallFragment plus PopularityHallFragment, along with a sliding tab strip,
 * an age-filter button, a task-center entry and an animated quick-match button. subscribe() starts
 * the view-model loads and decides which entries are visible. onFinishInflate() builds the pages,
 * wires the clicks and observes the shared scroll state and the pair button info. Most views are
 * read through requireView() accessors, so this code only works while the view exists. The chosen
 * filter lives in conditionMap: it is handed back to FemaleAgeFilterDialog and posted on EventBus
 * for the hall pages, and EventBus registration made in onFinishInflate() is undone in
 * onDestroy().
 */
package com.garnevio.xiangyue.hallcomponent

import android.animation.ObjectAnimator
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.support.AppContext
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.track.code.HomePageTaskCenter
import com.garnevio.xiangyue.commoncomponent.track.code.TrackPopularAndNewClick
import app.time.format.SelectFemaleEvent
import app.time.format.TimeFormatter
import app.event.bus.EventPoster
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import app.user.profile.model.UserProfile
import app.view.click.throttledClicks
import com.garnevio.xiangyue.hallcomponent.dialog.FemaleAgeFilterDialog
import com.garnevio.xiangyue.hallcomponent.dialog.SayHiChatDialog
import com.garnevio.xiangyue.repository.source.api.SelectFemaleItem
import app.config2.AppConstants
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import app.util.AppConfig
import app.util.CommonToast
import app.statusbar.StatusBarUtils
import app.chat.callback.StringMapCallback
import androidx.fragment.app.FragmentPagerAdapter
import app.util.DisplayUtils
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * 首页大厅界面
 */
class HallHomeFragment : BaseMvvmFragment<HallHomeViewModel>() {

    /**
     * Both flags are reloaded from AppConfig in onFinishInflate() and on every selectFemaleList
     * emission, so these initial values hold only before then. femaleAgeSelected is read from
     * isMaleOpenSelectAge and gates the filter for male users. maleAgeSelected is read from
     * isFemaleOpenSelectAge and gates it for everyone else.
     */
    private var maleAgeSelected: Boolean = false
    private var femaleAgeSelected: Boolean = true
    /**
     * Set in onFinishInflate() with one title per entry in fragments; getPageTitle() reads it, so
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tabTitles: Array<String>
    
    // fragments
    private var popularityFragment: PopularityHallFragment? = null
    private var hallFragment: HallFragment? = null
    /**
     * Pages served by MyPagerAdapter; index 0 is HallFragment in both layouts, and index 1 exists
     * only in the two-tab case.
     */
    private val fragments = ArrayList<Fragment>()
    private val jumpService by inject<SGJumpService>()
    
    // 使用activityViewModels共享HallHomeDataModel
    private val hallHomeDataModel: HallHomeDataModel by activityViewModels()
    private var pagerAdapter: MyPagerAdapter? = null
    // 年龄筛选
    private val conditionMap = mutableMapOf<String, List<String>>()
    /**
     * Stays null until a non-empty list arrives; a later empty result only hides tv_choose and
     * keeps the previous list here.
     */
    private var selectFemaleList: MutableList<SelectFemaleItem>? = null
    
    // popularity hall tab
    var isShowPopularityHallFragment = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().popularityTabIsShow, false)

    // 打招呼弹窗
    private var sayHiDialog: SayHiChatDialog? = null

    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.fragment_hall_home

    /**
     * Starts the filter-list load and sets entry visibility; male users also request the pair
     * button info that drives iv_match.
     */
    override fun subscribe() {
        // load select female list
        viewModel.loadSelectFemaleList()
        
        viewModel.selectFemaleList.observe(this) { listEntity ->
            femaleAgeSelected = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().isMaleOpenSelectAge, false)
            maleAgeSelected = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().isFemaleOpenSelectAge, false)

            // && binds tighter than ||, so this reads (male and femaleAgeSelected) or (not male
            // and maleAgeSelected); e.g. a male user with isMaleOpenSelectAge on and a non-empty
            // list sees tv_choose.
            if (ProfilePresenter.getInstance().isMale() && femaleAgeSelected || !ProfilePresenter.getInstance().isMale() && maleAgeSelected) {
                if (!listEntity.list.isNullOrEmpty()) {
                    selectFemaleList = listEntity.list as MutableList<SelectFemaleItem>?
                    tv_choose.visibility = View.VISIBLE
                } else {
                    tv_choose.visibility = View.GONE
                }
            } else {
                tv_choose.visibility = View.GONE
            }
        }

        // 获取女生入口开关
        val isShow = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().femaleEnterEntrance, false)
        // The entry shows only for non-male users with femaleEnterEntrance on; failing either
        // condition hides it.
        if (!isShow || ProfilePresenter.getInstance().isMale()){
            tv_female_enter.visibility = View.GONE
        }else{
            tv_female_enter.visibility = View.VISIBLE
        }

        if (ProfilePresenter.getInstance().isMale()) {
            viewModel.getPairButtonInfo()
        }
    }

    override fun createViewModel(): Class<HallHomeViewModel> = HallHomeViewModel::class.java

    override fun onFinishInflate() {
        //初始化EventBus
        EventBus.getDefault().register(this)
        // 重新设置view_top的高度为状态栏高度
        val layoutParams = view_top?.layoutParams
        // view_top takes the status-bar height so the content below starts under the status bar;
        // without the view or its params nothing changes.
        if (layoutParams != null) {
            layoutParams.height = StatusBarUtils.getStatusBarHeight(context)
        }
        view_top?.layoutParams = layoutParams

        hallFragment = HallFragment()

        // 根据男生/女生初始化不同的fragments
        app.log.IkLog.infoWithTag("xiaoming", hallFragment.toString())
        // Clearing first keeps a repeated call from appending a second copy of each page.
        fragments.clear()
        // Example: a male user with popularityTabIsShow on gets two pages titled recommend and
        // new_people; anyone else gets HallFragment only.
        if (ProfilePresenter.getInstance().isMale() && isShowPopularityHallFragment) {
            // 男生且开启人气页时显示两个页签
            popularityFragment = PopularityHallFragment()
            fragments.add(hallFragment!!)
            fragments.add(popularityFragment!!)
            tabTitles = arrayOf(getString(R.string.recommend), getString(R.string.new_people))
        } else {
            // 否则只显示一个页签
            fragments.add(hallFragment!!)
            tabTitles = arrayOf(getString(R.string.recommend))
        }

        // childFragmentManager scopes the pages to this fragment, and the adapter hands out the
        // instances kept in fragments rather than creating new ones.
        pagerAdapter = MyPagerAdapter(childFragmentManager)
        vp_hall_home?.adapter = pagerAdapter
        // setViewPager reads the adapter's count and titles, which is why the adapter is assigned
        // to the pager first.
        tab_hall_top?.setViewPager(vp_hall_home)
        tab_hall_top?.setCurrentTab(0)
        pagerAdapter?.notifyDataSetChanged()

        //只有一个页签时隐藏下划线
        if (tabTitles.size == 1) {
            tab_hall_top?.setIndicatorHeight(0.0f)
        }

        // 读取年龄筛选开关
        femaleAgeSelected = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().isMaleOpenSelectAge, false)
        maleAgeSelected = AppConfig.getInstance().getValue(AppConfig.ConfigValues.getInstance().isFemaleOpenSelectAge, false)

        vp_hall_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // tv_choose can appear only on page 0, under the same gender, switch and non-empty
            // list test as subscribe(); every other page hides it.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    if (ProfilePresenter.getInstance().isMale() && femaleAgeSelected || !ProfilePresenter.getInstance().isMale() && maleAgeSelected) {
                        if (null != selectFemaleList && selectFemaleList!!.isNotEmpty()) {
                            tv_choose.visibility = View.VISIBLE
                        } else {
                            tv_choose.visibility = View.GONE
                        }

                    } else {
                        tv_choose.visibility = View.GONE
                    }
                } else {
                    tv_choose.visibility = View.GONE
                }

                // 根据Tab状态发布相应的事件
                if ((position == 0 && isRecommendTabShown) || (position == 1 && isNewPeopleTabShown)) {
                    EventBus.getDefault().post(GSEventBusBean("CHANGE_HALL_TEXT", getString(R.string.back_to_the_top)))
                } else {
                    EventBus.getDefault().post(GSEventBusBean("CHANGE_HALL_TEXT", getString(R.string.tab_hall)))
                }

                // 页签切换埋点
                trackTabSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Clicks do nothing until selectFemaleList is loaded. The dialog's result is posted as a
        // tracking event with the map's toString() and the user's birthday, copied into
        // conditionMap, posted on EventBus, and shown on the button.
        tv_choose.throttledClicks().subscribe {
            if (selectFemaleList != null) {
                FemaleAgeFilterDialog.show(requireActivity(), object: StringMapCallback{
                    override fun onResult(result: Map<String, List<String>>) {
                        val selectEvent = SelectFemaleEvent()
                        selectEvent.select = result.toString()
                        // Requires getUser() to be a non-null UserProfile, otherwise the cast
                        // throws; a null profile only leaves userAge null.
                        val gSProfile = (ProfilePresenter.getInstance().getUser() as UserProfile).profile as GSProfile?
                        selectEvent.userAge = gSProfile?.birthday
                        EventPoster.post(selectEvent)

                        // The same map instance is cleared and refilled, so the object posted on
                        // EventBus and the next dialog's preselection are always conditionMap
                        // itself.
                        conditionMap.clear()
                        conditionMap.putAll(result)
                        // 在hall页发送通知
                        EventBus.getDefault().post(conditionMap)
                        refreshFemaleFilterView()
                    }

                    }, selectFemaleList!!, conditionMap)
            }
        }

        tv_female_enter.throttledClicks().subscribe {
            jumpService.jumpToTaskCenter()
            EventPoster.post(HomePageTaskCenter(ProfilePresenter.getInstance().getUid().toString()))
        }

        iv_match.throttledClicks().subscribe {
            // While AppConstants flags a video chat, quick match is refused with a toast;
            // otherwise it starts only if the fragment still has an activity.
            if (AppConstants.isVideoChatting) {
                CommonToast.showLong("正在视频中，无法发起速配")
            } else {
                this@HallHomeFragment.activity?.let { jumpService.startQuickMatch(it) }
            }
        }

        viewModel.errorMsgLiveData.observe(this) {
            CommonToast.showShort(it)
        }

        // Sets the initial button look; an empty conditionMap gives the unselected state.
        refreshFemaleFilterView()

        // 0 slides iv_match back to its place and 1 slides it out by 76dp; other values change
        // nothing.
        hallHomeDataModel.scrollState.observe(this) { integer ->
            when (integer) {
                0 -> {
                    val translationAnim =
                        ObjectAnimator.ofFloat(iv_match, "translationX", 0f)
                    translationAnim.duration = 300
                    translationAnim.start()
                }
                1 -> {
                    // In right-to-left layouts the offset is negated, so the button slides the
                    // opposite way; in LTR it moves +76dp, converted to pixels, over 300 ms.
                    val rtl = ViewCompat.getLayoutDirection(iv_match) == ViewCompat.LAYOUT_DIRECTION_RTL
                    val distance = if (rtl) {
                        -DisplayUtils.dpToPx(requireContext(), 76f)
                    } else {
                        DisplayUtils.dpToPx(requireContext(), 76f)
                    }
                    val translationAnim = ObjectAnimator.ofFloat(iv_match, "translationX", distance.toFloat())
                    translationAnim.duration = 300
                    translationAnim.start()
                }
                else -> integer?.toInt()
            }
        }

        // The button is shown only when show is true and avatars is non-null; show true with null
        // avatars leaves visibility unchanged, and anything else hides it.
        viewModel.pairButtonInfoLiveData.observe(this) { info ->
            if (info?.show == true) {
                val avatars = info?.avatars
                if (avatars != null) {
                    iv_match?.visibility = View.VISIBLE
                    playMatchSvga(avatars)
                }
            } else {
                iv_match?.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Matches the registration in onFinishInflate(); without it EventBus would keep this
        // fragment as a subscriber after destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //tab的切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeToMsg(eventBus: GSEventBusBean) {
        // The tag show_recommend selects page 0, show_popular selects page 1, and
        // HALL_SCROLL_TO_TOP re-requests pair info for male users. Any other tag, including the
        // CHANGE_HALL_TEXT beans this fragment posts itself, falls through with no effect.
        val showRoom = "show_recommend" == eventBus.tag
        if (showRoom) {
            vp_hall_home.currentItem = 0
        } else {
            val showMsg = "show_popular" == eventBus.tag
            if (showMsg) {
                vp_hall_home.currentItem = 1
            } else {
                // 刷新速配
                if (eventBus.tag == "HALL_SCROLL_TO_TOP" && ProfilePresenter.getInstance().isMale()) {
                    viewModel.getPairButtonInfo()
                }
            }
        }
    }

    /**
     * Reads fragments and tabTitles from the outer fragment, so the two must have the same length.
     * fm is force-unwrapped, so a null manager throws.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Shared by every instance; this fragment only reads them, in onPageSelected().
     */
    companion object {
        // 页签是否显示“回到顶部”
        var isRecommendTabShown = false
        var isNewPeopleTabShown = false
    }

    /**
     * Returns true as soon as any entry has more than one value or a single value other than all.
     * For example, {age=[all]} gives false, while {age=[18-25]} or {age=[all, 18-25]} gives true;
     * an empty map or empty lists give false.
     */
    private fun hasAgeFilter(): Boolean {
        for (entry in conditionMap.entries) {
            val key = entry.key
            val value = entry.value
            if (value.size == 1 && value[0] != "all") {
                return true
            } else if (value.size > 1) {
                return true
            }
        }
        return false
    }

    private fun refreshFemaleFilterView() {
        // 判断年龄的逻辑
        var isSelectAll = hasAgeFilter()
        // isSelectAll holds hasAgeFilter(), so false picks unselected_female with unselect, and
        // true picks selected_female with have_select.
        if (!isSelectAll) {
            val drawable =
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.unselected_female)
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            }
            tv_choose?.setCompoundDrawables(drawable, null, null, null);
            tv_choose?.setTextColor(
                ContextCompat.getColor(
                    AppContext.getContext(),
                    R.color.color_333333
                )
            )
            tv_choose?.text = AppContext.getString(R.string.unselect)

        } else {
            val drawable =
                ContextCompat.getDrawable(AppContext.getContext(), R.drawable.selected_female)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            }
            tv_choose.setCompoundDrawables(drawable, null, null, null);
            tv_choose.setTextColor(
                ContextCompat.getColor(
                    AppContext.getContext(),
                    R.color.color_333333
                )
            )
            tv_choose.text = AppContext.getString(R.string.have_select)
        }
    }

    private fun trackTabSelected(position: Int) {
        // Only male users are tracked, and a null formatted time is sent as an empty string.
        if (ProfilePresenter.getInstance().isMale()) {
            EventPoster.post(TrackPopularAndNewClick(TimeFormatter.formatNow() ?: "", position))
        }
    }

    /**
     * Decodes match_enter.svga from assets, then on a lifecycle coroutine loads each avatar as a
     * 200x200 bitmap on the IO dispatcher. Each bitmap goes into slot nv0 plus its 1-based index,
     * e.g. the third URL fills nv03, and a failed load leaves its slot unset. Decode errors and
     * setup exceptions are swallowed.
     */
    private fun playMatchSvga(list: List<String>) {
        try {
            val parser = SVGAParser.shareParser()
            // init supplies the context the shared parser uses to open the asset.
            parser.init(requireActivity())
            SVGAParser.shareParser().decodeFromAssets("match_enter.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    lifecycleScope.launch {
                        val dynamicEntity = SVGADynamicEntity()
                        withContext(Dispatchers.IO) {
                            list.forEachIndexed { i, url ->
                                val bitmap = ImageLoadUtils.loadBitmapSync(activity, url, 200, 200)
                                if (bitmap != null) {
                                    dynamicEntity.setDynamicImage(bitmap, "nv0${i + 1}")
                                }
                            }
                        }
                        // The bitmap loads can outlast the view, and iv_match calls requireView(),
                        // so playback is skipped once the view is gone.
                        if (view == null) return@launch
                        val drawable = SVGADrawable(svgaVideoEntity, dynamicEntity)
                        iv_match?.setImageDrawable(drawable)
                        iv_match?.startAnimation()
                    }
                }

                override fun onError() {
                }
            })
        } catch (e: Exception) {
            System.out.print(true)
        }
    }

}

// views of R.layout.fragment_hall_home (were kotlinx.android.synthetic)
private val HallHomeFragment.view_top: android.view.View? get() = view?.findViewById(R.id.view_top)
/**
 * Each accessor looks its view up again on every read. view_top and tab_hall_top return null
 * without a view, while the others call requireView() and throw IllegalStateException outside the
 * view's lifetime.
 */
private val HallHomeFragment.vp_hall_home: ViewPager get() = requireView().findViewById(R.id.vp_hall_home)
private val HallHomeFragment.tab_hall_top: com.flyco.tablayout.SlidingTabLayout? get() = view?.findViewById(R.id.tab_hall_top)
private val HallHomeFragment.tv_choose: android.widget.TextView get() = requireView().findViewById(R.id.tv_choose)
private val HallHomeFragment.tv_female_enter: android.widget.TextView get() = requireView().findViewById(R.id.tv_female_enter)
private val HallHomeFragment.iv_match: com.opensource.svgaplayer.SVGAImageView get() = requireView().findViewById(R.id.iv_match)
