/*
 * Shows a centered, dimmed, full-width dialog with a reward amount and a withdraw button. The
 * button opens the withdrawal screen through service and then closes the dialog. The back key or a
 * tap outside also closes it.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.imbizcomponent.exts.service

import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks

class IncomeRewardDialog(context: Context, private val amount: String, private val rewardType: Int) : ActivityDimDialog(context) {

    /**
     * The window is set up here, before onCreate calls setContentView, because requestFeature is
     * rejected once content has been added.
     */
    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.item_first_income_reward)
        bindViews()
    }

    private fun bindViews() {
        // The amount string is shown exactly as passed, with no formatting.
        findViewById<TextView>(R.id.tv_amount).text = amount
        findViewById<ImageView>(R.id.iv_withdraw).throttledClicks()
                .subscribe {
                    service.openWithdraw()
                    dismiss()
                }
    }

}
