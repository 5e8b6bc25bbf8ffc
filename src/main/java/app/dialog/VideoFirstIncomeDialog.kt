/*
 * Shows a centered, dimmed dialog that tells the user how many points the last call earned, with
 * the amount drawn in a highlight color. Its confirm button posts a click event, opens the
 * withdrawal screen and closes the dialog, in that order. Unlike the other dialogs here, the
 * window wraps its content width instead of filling the screen.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.imbizcomponent.exts.service

import app.event.bus.EventPoster
import app.span.ThrottledClickSpan
import app.time.format.FirstIncomeToWithdrawClickEvent
import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks

class VideoFirstIncomeDialog(context: Context, private val amount: String) : ActivityDimDialog(context) {

    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            val params = attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_video_first_income)
        bindViews()
    }

    private fun bindViews() {
        val content = "本次通话获得${amount}积分"
        val ssb = SpannableStringBuilder.valueOf(content).apply {
            // This span is used only to color the amount and to remove its underline. No click
            // action is attached to it here.
            val clickSpan = ThrottledClickSpan().apply {
                setColor(Color.parseColor("#FC7A7A"))
                setUnderline(false)
            }
            // The span runs from the first occurrence of amount to its end. For example, amount
            // "20" gives "本次通话获得20积分", where indexOf is 6, so the span covers characters 6 to 8.
            setSpan(clickSpan, content.indexOf(amount), content.indexOf(amount) + amount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_title).text = ssb
        findViewById<TextView>(R.id.tv_confirm).throttledClicks()
                .subscribe {
                    // The event is posted before the withdrawal screen opens and the dialog is
                    // dismissed, so listeners hear of the click before the dialog goes away.
                    EventPoster.post(FirstIncomeToWithdrawClickEvent())
                    service.openWithdraw()
                    dismiss()
                }
    }

}
