/*
 * Shows a two-tab like list: a ViewPager linked to a sliding tab strip holds two fragments, which
 * initView builds once from onCreate and opens at the tab given by the routed "pageType" extra.
 * The pager adapter reads the activity's shared mFragments and mTitles by position, so the two
 * must keep matching order. A request to clear the read state is sent once the view is set up and
 * again on every onStop, running on the IO dispatcher inside the lifecycle scope.
 */
package com.garnevio.xiangyue.rmusercomponent.view.like

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.ClearReadStateRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/user/like")
class LikeListActivity : BaseActivity() {

    /**
     * ARouter.inject in initView fills this from the "pageType" extra; it indexes the two pages,
     * so it should be 0 or 1.
     */
    @JvmField
    @Autowired(name = "pageType")
    var currentPosition: Int = 0
    val userApi: GSUserApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    private val mTitles = arrayOf("我喜欢的", "喜欢我的")
    var mFragments = ArrayList<Fragment>()

    // Swallows any failure of the read-state request.
    internal class LikeExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }

    fun initData() {
    }

    private fun clearReadState() {
        // Keying this element with CoroutineExceptionHandler's Key installs it as the coroutine's
        // handler, so a failed request ends the coroutine without reaching the thread's uncaught
        // handler.
        this.lifecycleScope.launch(LikeExceptionHandler(CoroutineExceptionHandler)) {
            val request = withContext(Dispatchers.IO) {
                userApi.updateReadState(
                    ClearReadStateRequest(
                        System.currentTimeMillis()
                    )
                )
            }
            request.dm_error
        }
    }

    private fun initView() {
        // Injection runs before the tabs are selected so currentPosition already holds the routed
        // value.
        ARouter.getInstance().inject(this@LikeListActivity)
        mFragments.add(MeLikeFragment())
        mFragments.add(LikeMeFragment())
        findViewById<ViewPager>(R.id.view_pager_like).adapter = LikePagerAdapter(supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById<ViewPager>(R.id.view_pager_like))
        // Both the strip and the pager are set to currentPosition so they open on the same page.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setCurrentTab(currentPosition, false)
        findViewById<ViewPager>(R.id.view_pager_like).currentItem = currentPosition
        findViewById<ImageView>(R.id.iv_back).throttledClicks().subscribe {
            super.onBackPressed()
        }
        clearReadState()
    }

    override fun getLayoutId(): Int = R.layout.activity_like_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onStop() {
        super.onStop()
        // Each stop sends a new request stamped with that moment's time.
        clearReadState()
    }

    internal inner class LikePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int = mFragments.size

        /**
         * Positions range up to getCount, which is mFragments.size, so mTitles needs at least as
         * many entries.
         */
        override fun getPageTitle(position: Int): CharSequence? = mTitles[position]

        override fun getItem(position: Int): Fragment = mFragments[position]
    }
}
