/*
 * Shows a list of chat videos, passed in as a serialized extra, as swipeable pages with one
 * fragment per item. It also lets the user set the current video as the call ringtone, or delete
 * it on the server. onCreate injects the router arguments, builds every fragment up front and
 * wires the pager. Each page change runs changeDefaultText, which updates selectData and
 * selectPos. fetchRing and deleteVideo act on that selection: they call GSUserApi on the IO
 * dispatcher, then update the UI and ConfigFlags back on the main thread.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.media.CoroutineUtils
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import app.user.profile.model.ConfigFlags
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.DefaultChatVideo
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.util.CommonToast
import app.statusbar.StatusBarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * 视频列表
 *
 */
@Route(path = "/user/videolistview")
class GSVideoListActivity : BaseActivity() {

    /**
     * Resolved lazily from Koin, so the API is looked up only on the first network call.
     */
    private val userApi : GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * Starting page index, filled in by ARouter.inject in onCreate; it must be a valid index into
     * the video list.
     */
    @Autowired(name = "key_default_pos")
    @JvmField
    var defaultPos = 0

    /**
     * Null when the intent lacks the list extra; the pager setup is then skipped and the title and
     * button keep their layout defaults.
     */
    private var dataList: ArrayList<ChatVideoParams>? = null

    /**
     * The visible item and its index, kept in step by changeDefaultText; fetchRing and deleteVideo
     * act on these.
     */
    var selectData: ChatVideoParams? = null

    var selectPos = 0

    /**
     * Every fragment is created once here and handed to the adapter, which returns these same
     * instances.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarIcons(window, false)
        // Must run before defaultPos is read below; otherwise the pager would always open at page
        // 0.
        ARouter.getInstance().inject(this)
        ViewClickHelper.throttledClicks(findViewById<ImageView>(R.id.iv_back)).subscribe {
            super.onBackPressed()
            overridePendingTransition(0, R.anim.anim_zoom_out)
        }

        // A missing extra yields null, and the whole pager block below is skipped.
        dataList = intent.getSerializableExtra("key_video_params") as ArrayList<ChatVideoParams>?
        if (dataList != null) {
            // With defaultPos 1 and three videos, the title shows 2/3 and the second item becomes
            // the selection.
            changeDefaultText(defaultPos)
            for (data in dataList!!) {
                mFragments.add(GSVideoListFragment.newInstance(data))
            }
            findViewById<ViewPager2>(R.id.vp_video).setAdapter(VideoPagerAdapter(supportFragmentManager, mFragments, lifecycle))
            findViewById<ViewPager2>(R.id.vp_video).setCurrentItem(defaultPos)
            findViewById<ViewPager2>(R.id.vp_video).setHorizontalFadingEdgeEnabled(false)
            // Keeps every page alive offscreen, so no video fragment is detached while the user
            // swipes.
            findViewById<ViewPager2>(R.id.vp_video).setOffscreenPageLimit(mFragments.size)

            findViewById<ViewPager2>(R.id.vp_video).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps the selection and the ringtone button in step with the visible page.
                    changeDefaultText(position)
                }
            })
        }

        ViewClickHelper.throttledClicks(findViewById<TextView>(R.id.tv_default_ring)).subscribe {
            // buss_type 1 marks the current ringtone, so 1 is sent to cancel it; any other value
            // sends 0 to set it.
            if (selectData?.buss_type == 1) {
                //设置为通话彩铃
                fetchRing(1)
            } else {
                fetchRing(0)
            }
        }

        ViewClickHelper.throttledClicks(findViewById<TextView>(R.id.tv_delete)).subscribe {
            deleteVideo()
        }
    }

    private fun deleteVideo() {
        lifecycleScope.launch(CoroutineUtils.createExceptionHandler()) {
            // With no selection, id 0 is sent.
            val requestBody = ChatDel(ProfilePresenter.getInstance().uid, selectData?.id?:0)
            val apiResponse = withContext(Dispatchers.IO) {
                userApi.removeAccostVideo(requestBody)
            }
            if (apiResponse.isSuccess) {

                // Records the current page index in ConfigFlags before the activity closes.
                ConfigFlags.defaultLevel = findViewById<ViewPager2>(R.id.vp_video).currentItem

                removeFromStack()
                finish()
                overridePendingTransition(0, R.anim.anim_zoom_out)

                // Set only on success; on failure only a toast appears and the activity stays
                // open.
                ConfigFlags.isMayNeedToRefresh = true
                CommonToast.showShort("删除成功")
            } else {
                CommonToast.showShort("删除失败")
            }
        }
    }


    private fun fetchRing(isDefault: Int) {
        lifecycleScope.launch(CoroutineUtils.createExceptionHandler()) {
            val requestBody = DefaultChatVideo(ProfilePresenter.getInstance().uid, selectData?.id?:0, isDefault)
            val apiResponse = withContext(Dispatchers.IO) {
                userApi.setDefaultChatVideo(requestBody)
            }
            if (apiResponse.isSuccess) {
                // Success inverts the sent value: sending 1 gives buss_type 0, and sending 0 gives
                // 1.
                selectData?.buss_type = if (isDefault == 1) 0 else 1
                if (selectData?.buss_type == 1) {
                    //设置为通话彩铃
                    findViewById<TextView>(R.id.tv_default_ring).text = "取消设置为通话彩铃"
                    findViewById<TextView>(R.id.tv_default_ring).setBackgroundResource(R.drawable.shape_corner18_colorff2d2d2d)

                    // Only one item may be the ringtone, so every other item in the local list is
                    // cleared.
                    dataList?.forEachIndexed { index, chatVideoParams ->
                        if (index != selectPos) {
                            chatVideoParams.buss_type = 0
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tv_default_ring).text = "设置为通话彩铃"
                    findViewById<TextView>(R.id.tv_default_ring).setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
                }

                ConfigFlags.isMayNeedToRefresh = true

            } else {
                CommonToast.showShort("设置失败")
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled on key up and the event is consumed; other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed()
            overridePendingTransition(0, R.anim.anim_zoom_out)
            return true
        }
        return false
    }

    /**
     * createFragment returns the prebuilt instance at that index instead of building a new one.
     */
    class VideoPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>, lifecycle: Lifecycle): FragmentStateAdapter(fm, lifecycle) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }

    private fun changeDefaultText(position: Int) {
        // The title is 1-based: position 0 of 4 items shows 1/4.
        findViewById<TextView>(R.id.tv_title).text = "${position+1}/${dataList?.size}"
        // Requires a non-null dataList and an in-range position; otherwise this line throws.
        selectData = dataList!![position]
        selectPos = position
        if (dataList!![position].buss_type == 1) {
            //设置为通话彩铃
            findViewById<TextView>(R.id.tv_default_ring).text = "取消设置为通话彩铃"
            findViewById<TextView>(R.id.tv_default_ring).setBackgroundResource(R.drawable.shape_corner18_colorff2d2d2d)
        } else {
            findViewById<TextView>(R.id.tv_default_ring).text = "设置为通话彩铃"
            findViewById<TextView>(R.id.tv_default_ring).setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
        }
    }
}
