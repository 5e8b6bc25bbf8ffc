/*
 * Runs the account-logout screen: a routed activity that receives a "uid" argument, sets the page
 * title and shows a tip fragment in the logout container. changeToReason swaps that container to a
 * reason fragment and puts it on the back stack, so pressing back returns to the tip. The title
 * bar's back icon calls onBackPressed through throttled clicks.
 */
package com.garnevio.xiangyue.checkUpdate

import android.view.View
import android.widget.TextView
import app.view.click.ViewEvents
import app.logout.LogoutTipFragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.checkUpdate.viewmodel.LogoutViewModel
import com.garnevio.xiangyue.checkupdate.R
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity

/**
 * 个人注销页面
 *
 */
@Route(path = "/setting/logout")
class LogoutActivity : BaseMvvmActivity<LogoutViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_logout
    }

    /**
     * Set by ARouter injection from the "uid" intent extra, and stays 0 when the extra is absent.
     */
    @Autowired(name = "uid")
    @JvmField
    var uid: Long = 0

    override fun initActivity() {
        // Runs the generated injector, which copies the routed extra into uid.
        ARouter.getInstance().inject(this)

        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "注销账号"

        val logoutTipFragment = LogoutTipFragment()
        // This replace is not added to the back stack, so the tip fragment is the base page and
        // back leaves the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_logout, logoutTipFragment)
            .commit()
    }

    override fun subscribe() {
        ViewEvents.throttledClicks(
            findViewById<View>(R.id.include_title)
                .findViewById<View>(R.id.include_iv_back)
        )
            .subscribe { onBackPressed() }
    }

    /**
     * 跳转到注销原因页
     */
    fun changeToReason() {
        val reasonFragment = LogoutReasonFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_logout, reasonFragment)
            .addToBackStack(null)
            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out)
            .commit()
    }

    override fun createViewModel(): Class<LogoutViewModel> {
        return LogoutViewModel::class.java
    }
}
