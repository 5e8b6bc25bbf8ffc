/*
 * Shows a horizontal pager of videos passed in the launching intent, with one GSVideoListFragment
 * per ChatVideoParams, opening at the page ARouter injects into defaultPos. onCreate reads the
 * intent extras, builds the fragment list once and hands it to a FragmentStateAdapter. The delete
 * button sends a request through GSUserApi on the IO dispatcher. On success it sets a shared
 * reload flag, returns RESULT_OK with "isSuc" set to true, and finishes with the same zoom-out
 * animation as the back button.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import app.util.CommonToast
import app.statusbar.StatusBarUtils
import com.garnevio.xiangyue.commoncomponent.coroutine.handler
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.util.config.ConfigConstants
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.video.GSVideoListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/******
 * 预览界面
 */
class GSUserVideoPreviewActivity : BaseActivity() {

    var selectPos = 0
    var selectData: ChatVideoParams? = null
    /**
     * Filled once in onCreate; the adapter hands out these same instances instead of creating new
     * fragments.
     */
    private val mFragments = arrayListOf<Fragment>()
    /**
     * Resolved lazily from Koin, so the lookup first happens when deleteVideo runs.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * Written by ARouter.inject from the "key_default_pos" extra and used as the pager's first
     * page.
     */
    @JvmField
    @Autowired(name = "key_default_pos")
    var defaultPos = 0
    /**
     * Stays null when the intent has no "key_video_params" extra, and then no adapter is ever set.
     */
    private var dataList: ArrayList<ChatVideoParams>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_user_video_preview;
    }

    /**
     * Read from the "isNeedDelete" extra with a default of true; it only controls whether the
     * delete button is shown.
     */
    var isNeedDelete = true;
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarIcons(window, false)
        // This must run before the pager block below reads defaultPos, or the pager would open at
        // page 0.
        ARouter.getInstance().inject(this)
        //点击返回
        iv_back.throttledClicks()
            .subscribe {
                // Back closes the screen after removeFromStack and plays the zoom-out exit
                // animation.
                removeFromStack()
                finish()
                overridePendingTransition(
                    0,
                    R.anim.anim_zoom_out
                );
            }
        dataList =
            intent.getSerializableExtra("key_video_params") as ArrayList<ChatVideoParams>?
        isNeedDelete = intent.getBooleanExtra("isNeedDelete", true)
        if (isNeedDelete) {
            tv_delete.visibility = android.view.View.VISIBLE
        } else {
            tv_delete.visibility = android.view.View.GONE
        }
        // An empty list still gets an adapter, just with zero pages.
        dataList?.let { it ->
            it?.forEach { params ->
                mFragments.add(GSVideoListFragment.newInstance(params))
            }
            vp_video.adapter = SGVideoListAdapter(supportFragmentManager, mFragments, lifecycle)
            vp_video.currentItem = defaultPos
            vp_video.isHorizontalFadingEdgeEnabled = false
            // Keeps one page per item alive, so every video fragment stays attached. An empty list
            // uses 1, since ViewPager2 rejects 0.
            vp_video.offscreenPageLimit = mFragments.size.coerceAtLeast(1)
        }
        //删除
        tv_delete.throttledClicks().subscribe {
            deleteVideo()
        }

    }

    private fun deleteVideo() {
        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed, and errors go
        // to handler.
        lifecycleScope.launch(handler) {
            val user = withContext(Dispatchers.IO) {
                // The request is built and sent on the IO dispatcher; only its isSuccess result is
                // used back on the main thread.
                val user =
                    UpLoadChat(
                        ProfilePresenter.getInstance().uid,
                        ""
                    )
                userApi.addVideo(user)
            }
            if (user.isSuccess()) {
                // Sets the shared reload flag before finishing, so any code that reads it later
                // sees true.
                ConfigConstants.reloadUserChangeAlbum=true
                var intent = Intent()
                // The caller gets RESULT_OK with isSuc=true only on this success path.
                intent.putExtra("isSuc", true)
                setResult(Activity.RESULT_OK, intent)
                overridePendingTransition(
                    0,
                    R.anim.anim_zoom_out
                );
                removeFromStack()
                this@GSUserVideoPreviewActivity.finish()
            } else {
                // On failure the activity stays open and shows a short toast.
                CommonToast.showShort("删除失败")
            }
        }
    }

    /**
     * Position maps straight into the list, so createFragment(2) returns the third pre-built
     * fragment.
     */
    class SGVideoListAdapter(fm: FragmentManager, val fragments: List<Fragment>, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
}

// views of R.layout.activity_user_video_preview (were kotlinx.android.synthetic)
private val GSUserVideoPreviewActivity.iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_back)!!
/**
 * Each access calls findViewById again, and the !! throws if the layout lacks the id.
 */
private val GSUserVideoPreviewActivity.tv_delete: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_delete)!!
private val GSUserVideoPreviewActivity.vp_video: androidx.viewpager2.widget.ViewPager2 get() = findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_video)!!
