/*
 * Shows a two-page ViewPager of microblog lists under a sliding tab strip, with a filter dropdown,
 * a task tip banner and a publish button. onFinishInflate builds the pages and tabs, hooks page
 * changes and registers with EventBus. subscribe then styles the task tip, loads the filter
 * options, observes the view model's task tip and wires the publish button. A chosen filter type
 * is posted to viewModel.filterType. Publishing asks the server for a cooldown result off the main
 * thread and opens the edit screen only when dm_error is 0.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.utils.UserUtils
import app.album.selected.filter.FilterOptionsAdapter
import com.garnevio.xiangyue.repository.source.api.FilterOptionsItem
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.TaskTipModel
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import app.recycler.holder.BaseItemViewHolder
import app.util.AppConfig
import app.util.CommonToast
import app.util.AppConfig.ConfigValues
import app.statusbar.StatusBarUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.click
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment.MicroBlogVMViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * Registered on EventBus in onFinishInflate and unregistered in onDestroy, so those two calls must
 * stay paired.
 */
class MicroblogHomeFragment : BaseMvvmFragment<MicroBlogVMViewModel>() {

    /**
     * Assigned in onFinishInflate; a call to getPageTitle before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitles: Array<String>

    private var mAdapter: MyPagerAdapter? = null

    /**
     * The order here sets the page index: 0 is friendsMicroblogFragment and 1 is microblogSquare,
     * and MyPagerAdapter reads this list directly.
     */
    private val mFragments = ArrayList<Fragment>()

    private val jumpService: SGJumpService by inject()

    private val userApi: GSUserApi by inject()

    /**
     * Both page fragments are created once with the host, so a repeated onFinishInflate re-adds
     * these same instances after the clear.
     */
    private val microblogSquare = MicroblogSquareVMFragment()

   private val friendsMicroblogFragment = FriendsMicroblogFragment()

    override fun createViewModel(): Class<MicroBlogVMViewModel> {
        return MicroBlogVMViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_microblog_home
    }

    private fun initFilterOptions() {
        // 点击筛选文字时切换筛选框
        ViewEvents.clicks(view?.findViewById(R.id.tv_filter)).subscribe {
            toggleFilterOptions()
        }
        // 尝试从本地空间中读取筛选条件，如果有则使用，没有则隐藏筛选栏
        val optionStr =
            AppConfig.instance.getString(ConfigValues.instance.momentFilter, "")
        // Any exception from Gson on the stored string is caught and gives an empty list, which
        // hides the filter label below.
        val filterOptionsList: ArrayList<FilterOptionsItem> = try {
            Gson().fromJson<ArrayList<FilterOptionsItem>>(
                optionStr,
                object : TypeToken<ArrayList<FilterOptionsItem>>() {}.type
            )
        } catch (e: Exception) {
            arrayListOf()
        }
        // With no options, the filter RecyclerView is never set up and no default filterType is
        // posted from here.
        if (filterOptionsList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
        } else {
            //第一次从本地获取时，第一个属性作为默认的type
            viewModel.filterType.postValue(filterOptionsList[0].type)
            requireView().findViewById<TextView>(R.id.tv_filter).text =
                filterOptionsList[0].type_desc
            //列表显示逻辑
            requireView().findViewById<RecyclerView>(R.id.rv_filter_options).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = FilterOptionsAdapter(requireContext()).apply {
                    // Inside apply, this is the FilterOptionsAdapter, so the handler reads the
                    // selection from the same list the user sees.
                    setOnItemClick { itemView, holder, position ->
                        onFilterOptionSelected(this, holder, position)
                    }
                    //配置好后从本地获取到的所有数据设置给adapter
                    setItems(filterOptionsList)
                }
            }
        }
    }

    /**
     * Only the visibility of cv_filter_options flips here; the chosen filter is left unchanged.
     */
    private fun toggleFilterOptions() {
        //点击时判断其可见性，可见则隐藏筛选框
        if (requireView().findViewById<View>(R.id.cv_filter_options).visibility == View.VISIBLE) {
            requireView().findViewById<CardView>(R.id.cv_filter_options).visibility = View.GONE
        } else {
            //不可见时显示筛选框
            requireView().findViewById<CardView>(R.id.cv_filter_options).visibility = View.VISIBLE
        }
    }

    private fun onFilterOptionSelected(
        adapter: FilterOptionsAdapter,
        holder: BaseItemViewHolder<*>,
        position: Int
    ) {
        //点击某个选项后隐藏筛选框，更新筛选方式文字，并把选中的type交给ViewModel
        requireView().findViewById<CardView>(R.id.cv_filter_options).visibility = View.GONE
        // Both the label text and the posted type come from the item at position, so they always
        // describe the same option.
        requireView().findViewById<TextView>(R.id.tv_filter).text = adapter.getItems()[position].type_desc
        viewModel.filterType.postValue(adapter.getItems()[position].type)
    }

    private fun jumpMicroblogEditLogic() {
        // The handler is keyed with CoroutineExceptionHandler.Key, and its handleException is
        // empty, so a failed request or a null result hitting the !! ends the coroutine with no
        // toast and no new screen.
        val coroutineExceptionHandler =
            JumpExceptionHandler(CoroutineExceptionHandler.Key)
        lifecycleScope.launch(coroutineExceptionHandler) {
            // The request runs on the IO dispatcher, and the result returns to lifecycleScope's
            // main dispatcher, so the toast and startActivity run on the main thread.
            val result = withContext(Dispatchers.IO) {
                userApi.getFemaleMomentCd()
            }!!
            // A nonzero dm_error shows the server's error_msg; only 0 opens
            // MicroblogEditVMActivity.
            if (result.dm_error != 0) {
                CommonToast.showShort(result.error_msg)
            } else {
                startActivity(Intent(requireActivity(), MicroblogEditVMActivity::class.java))

            }
        }
    }

    override fun onFinishInflate() {
        // view_top's height is set to the status bar height.
        var layoutParams = view?.findViewById<View>(R.id.view_top)?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(context)
        view?.findViewById<View>(R.id.view_top)?.layoutParams = layoutParams

        EventBus.getDefault().register(this)
        // Clearing first keeps exactly two pages in the list if this method runs again.
        mFragments.clear()
        mTitles = arrayOf("最热", "最新")
        mFragments.add(friendsMicroblogFragment) // 最热
        mFragments.add(microblogSquare) // 最新

        // childFragmentManager is used because the pages are nested inside this fragment.
        mAdapter = MyPagerAdapter(childFragmentManager)
        view?.findViewById<ViewPager>(R.id.vp_mic_home)?.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
        view?.findViewById<SlidingTabLayout>(R.id.tab_mic_top)
            ?.setViewPager(view?.findViewById<ViewPager>(R.id.vp_mic_home))
        view?.findViewById<SlidingTabLayout>(R.id.tab_mic_top)?.currentTab = 0
        mAdapter?.notifyDataSetChanged()
        // mTitles holds two entries, so this branch, which hides the indicator for a single tab,
        // does not run with the current titles.
        if (mTitles.size == 1) {
            view?.findViewById<SlidingTabLayout>(R.id.tab_mic_top)?.setIndicatorHeight(0f)
        }

        requireView().findViewById<ViewPager>(R.id.vp_mic_home)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // && binds tighter than ||, so the test is (page 0 and the hot flag) or (page
                    // 1 and the new flag); a match posts the back-to-top text, and anything else
                    // posts the tab_microblog text, both under the tag CHANGE_MOMENTS_TEXT.
                    if ((position == 0 && isHotTab()) || position == 1 && isNewTab()) {
                        EventBus.getDefault()
                            .post(
                                GSEventBusBean(
                                    "CHANGE_MOMENTS_TEXT",
                                    getString(R.string.back_to_the_top)
                                )
                            )
                    } else {
                        EventBus.getDefault()
                            .post(GSEventBusBean("CHANGE_MOMENTS_TEXT", getString(R.string.tab_microblog)))
                    }
                }
            })
    }

    override fun subscribe() {
        // Login state is read once here, so the icon and text color stay as set if the user logs
        // in later.
        val isLogin = ProfilePresenter.getInstance().isLogin()
        if (isLogin) {
            requireView().findViewById<ImageView>(R.id.iv_task_tip)
                .setImageDrawable(resources.getDrawable(R.drawable.icon_sign_jinbi))
            requireView().findViewById<TextView>(R.id.tv_task_tip)
                .setTextColor(Color.parseColor("#FF5C00"))

        } else {
            requireView().findViewById<ImageView>(R.id.iv_task_tip)
                .setImageDrawable(resources.getDrawable(R.drawable.icon_crystal_small))
            // The color lookup runs only while a context is attached.
            context?.let {
                requireView().findViewById<TextView>(R.id.tv_task_tip)
                    .setTextColor(ContextCompat.getColor(it, R.color.send_microblog_textcolor))
            }

        }

        initFilterOptions()
        // Each emission goes to updateTaskTip, where null hides the banner.
        viewModel.taskTipLiveData.observe(this, Observer {
            updateTaskTip(it)
        })


        val gotoPublicMicblogView =
            requireView().findViewById<View>(R.id.tv_goto_public_micblog)
        gotoPublicMicblogView.click {
            // A logged-in user runs the cooldown check directly. Otherwise the callback given to
            // authInterceptLogic runs the cooldown check before opening it.
            if (ProfilePresenter.getInstance().isLogin()) {
                jumpMicroblogEditLogic()
            } else {
                UserUtils.authInterceptLogic(
                    requireActivity(),
                    ChatStateHolder.requestCode
                ) {
                    jumpMicroblogEditLogic()
                }
            }
        }
    }

    /**
     * A non-null tip shows its name and its num with a plus sign, so num 5 reads "+5"; null hides
     * the whole cl_task_tip. The view?. calls do nothing once the view is gone.
     */
    private fun updateTaskTip(it: TaskTipModel?) {
        if (it != null) {
            view?.findViewById<ConstraintLayout>(R.id.cl_task_tip)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_task_tip)?.text = it.name
            view?.findViewById<TextView>(R.id.tv_task_tip_num)?.text = "+" + it.num
        } else {
            view?.findViewById<ConstraintLayout>(R.id.cl_task_tip)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here, not in onDestroyView, matches the single register call in
        // onFinishInflate.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeToMsg(eventBus: GSEventBusBean) {
        if ("show_msg_center" == eventBus.tag) {

        } else if ("show_msg_close_friends" == eventBus.tag) {

        }
    }


    /**
     * An inner class, so it reads the host's mFragments and mTitles; fm!! throws if a null manager
     * is passed.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The position range comes from mFragments.size, so mTitles must be at least as long
            // as mFragments.
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }


    /**
     * These fields are static, so every instance shares them and they keep their values for the
     * whole process; the page-change listener reads the two tab flags through isHotTab and
     * isNewTab.
     */
    companion object{
        var backToTopShown = false
        private var newTabFlag  = false
        private var hotTabFlag = false
        fun setNewTabFlag(flag: Boolean){
            newTabFlag = flag
        }

        fun setHotTabFlag(flag: Boolean){
            hotTabFlag = flag
        }

        fun isNewTab() = newTabFlag
        fun isHotTab() = hotTabFlag

    }


    /**
     * Passing CoroutineExceptionHandler.Key as the element key is what lets coroutines find this
     * object as their exception handler.
     */
    class JumpExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }


}
