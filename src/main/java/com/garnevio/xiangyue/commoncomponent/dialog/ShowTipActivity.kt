/*
 * Shows a one-button tip dialog as an activity reached through the "/common/show_tip" route, with
 * its body text taken from the "showtips" extra. onCreate sets up the window, registers with
 * EventBus and then builds the views, and onDestroy unregisters. The dialog closes only through
 * the close icon, the positive button or an EventBus event tagged "exchange_background". Back
 * presses and outside touches are ignored.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.view.click.ViewEvents
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/common/show_tip")
class ShowTipActivity : BaseActivity() {
    @Autowired(name = "showtips")
    @JvmField
    var tipText: String = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_show_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog fills the width and is as
        // tall as its content.
        window?.setLayout(-1, -2)
        // This pairs with the unregister in onDestroy; without that, the default bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this)
        initView()
        setFinishOnTouchOutside(false) //点击屏幕不让退出
    }

    private fun initView() {
        // Injection must run before tipText is read below, or the content shows the empty default.
        ARouter.getInstance().inject(this)

        val tvPositive = findViewById<TextView>(R.id.tvPositive)
        findViewById<TextView>(R.id.tvContent).text = tipText
        tvPositive.text = "知道了"

        findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvNegative).visibility = View.GONE

        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.imgClose)).subscribe { closeActivity() }
        ViewEvents.throttledClicks(tvPositive)
            .subscribe { closeActivity() }

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Returning without calling super stops the back key from closing the dialog.
     */
    override fun onBackPressed() {
        return
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMaleTaskDialog(eventBus: GSEventBusBean) {

        // Events with any other tag are ignored.
        if (eventBus.tag == "exchange_background") {
            closeActivity()
        }

    }
}
