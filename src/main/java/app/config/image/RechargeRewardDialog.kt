/*
 * Shows a recharge-reward dialog built from one RechargeRewardData: the extra bonus, the paid
 * amount in yuan, the total coins and the message and call allowances, with a claim button and a
 * close icon. onCreate inflates the layout, then bindContent fills the texts and
 * bindClickListeners wires the buttons, so both must run after setContentView. Claiming reports
 * the record's charge_id to an optional ClaimListener before the dialog closes, while the close
 * icon and a touch outside only close it.
 */
package app.config.image

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.dialog.BaseDialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData
import java.text.DecimalFormat

class RechargeRewardDialog(
    context: Context,
    val rewardData: RechargeRewardData,
    val listener: ClaimListener?
) : BaseDialog(context) {

    /**
     * Receives the charge_id of the claimed reward; the dialog dismisses right after the call and
     * does not wait on the listener.
     */
    interface ClaimListener {
        fun onClaim(chargeId: Long)
    }

    override fun setupWindow(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 5941, arrayOf(Context::class.java), Void::class.java).isSupported) {
            return
        }
        // Same window setup as a centered wrap-content dialog: the layout decides the size, and y
        // = 0 with CENTER gravity keeps it mid-screen.
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT

        window?.setWindowAnimations(R.style.dialog_fade)
        window?.attributes?.y = 0
        window?.setGravity(Gravity.CENTER)
        // Re-apply the modified layout params
        window?.attributes = window?.attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 5940, arrayOf(Bundle::class.java), Void::class.java).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recharge_reward)
        bindContent()
        bindClickListeners()
    }

    private fun bindContent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5942, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        // The bonus line appears only for a positive bonus_num; zero or a negative value hides it.
        if (rewardData.bonus_num > 0) {
            findViewById<TextView>(R.id.tv_reward_title).text = "额外送你" + rewardData.bonus_num + "金币"
            findViewById<TextView>(R.id.tv_reward_title).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the rest of the layout does
            // not shift when there is no bonus.
            findViewById<TextView>(R.id.tv_reward_title).visibility = View.INVISIBLE
        }
        // money_cent is in cents and is divided by 100: 1250 shows as 12.5, 600 as 6 and 1999 as
        // 19.99, with at most two decimals kept.
        val decimalFormat = DecimalFormat("0.###")
        decimalFormat.setMaximumFractionDigits(2)
        findViewById<TextView>(R.id.tv_recharge_amount).text = "充值" + decimalFormat.format(rewardData.money_cent / 100.0) + "元，总共可得"
        // The total is the bonus plus the base gold_num; for example, 20 bonus and 100 gold show
        // 120.
        findViewById<TextView>(R.id.tv_total_amount).text = (rewardData.bonus_num + rewardData.gold_num).toString()
        findViewById<TextView>(R.id.tv_msg_num).text = rewardData.cost_im_times.toString()
        findViewById<TextView>(R.id.tv_video_num).text = rewardData.cost_call_seconds.toString()
    }

    private fun bindClickListeners() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5943, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        findViewById<android.widget.TextView>(R.id.tv_receive).setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 5944, arrayOf(RechargeRewardDialog::class.java, View::class.java), Void::class.java).isSupported) {
                return@setOnClickListener
            }
            // With no listener the claim is not reported anywhere, but the dialog still closes.
            listener?.onClaim(rewardData.charge_id)
            dismiss()
        }
        // The close icon only dismisses and never calls the listener.
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 5945, arrayOf(RechargeRewardDialog::class.java, View::class.java), Void::class.java).isSupported) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
