/*
 * Hosts UnRepeatListFragment in fl_container under a shared title bar. The back icon leaves the
 * screen, and the right icon toggles a tip popup anchored below it. The popup is built on first
 * use, reused after that, and dismissed whenever the activity stops.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.UnRepeatListFragment
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.user.profile.ViewClickHelper
import helper.core.app.base.device.utils.DensityUtils

@Route(path = "/im/un_repeat_list")
class UnRepeatListActivity : BaseActivity()  {

 private var floatWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_un_repeat_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.include_tv_title).text = getString(R.string.un_repeat_list)
        ViewClickHelper.throttledClicks(findViewById<ImageView>(R.id.include_iv_back)).subscribe {
            super.onBackPressed()
        }
        ViewClickHelper.throttledClicks(findViewById<ImageView>(R.id.include_iv_right)).subscribe {
            showPopupWindow()
        }
        initView()
    }

    private fun initView() {
        val fragment = UnRepeatListFragment()
        // replace clears whatever fragment is already in fl_container before the new one is added.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container,fragment).commit()
    }

    override fun onStop() {
        super.onStop()
        // This keeps the popup from staying attached after the activity leaves the foreground.
        floatWindow?.dismiss()
    }

    private fun showPopupWindow() {
        if(floatWindow == null){
            val contentView = View.inflate(this, R.layout.popupwindow_del_tip, null)
            // Measuring with UNSPECIFIED gives the layout's natural size, and the popup uses that
            // size as its width and height.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
            floatWindow = PopupWindow(contentView, contentView.measuredWidth , contentView.measuredHeight,false).apply {
                this.isOutsideTouchable = true
                // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
                this.isFocusable = true
            }
        }
        // A second tap on the right icon closes the popup instead of showing it again.
        if(floatWindow?.isShowing != true){
            // The popup is shifted 180dp left and 8dp up from the icon's bottom-left corner; at
            // density 2 that is -360px and -16px.
            floatWindow?.showAsDropDown(findViewById<ImageView>(R.id.include_iv_right), -DensityUtils.dpToPx(180f), -DensityUtils.dpToPx(8f),0)
        }else{
            floatWindow?.dismiss()
        }
    }
}
