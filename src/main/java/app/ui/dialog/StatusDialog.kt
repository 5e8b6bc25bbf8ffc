/*
 * Shows a centered status dialog with an icon, an optional title and tips, one positive button and
 * a close view. Factory.create takes any icon and texts, while createUncertified and
 * createUnderReview fill in a fixed icon, title, tips and button label and take only the listener.
 * All three show the dialog immediately. onCreate binds every view once: the positive click runs
 * the listener and then dismisses, and the close view only dismisses.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.R

class StatusDialog private constructor(
    context: Context,
    var iconRes: Int? = null,
    private var title: CharSequence? = null,
    var tips: CharSequence? = null,
    var positiveText: CharSequence? = null,
    var positiveListener: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {

    companion object Factory {
        fun create(
            context: Context,
            iconRes: Int,
            title: CharSequence? = null,
            tips: CharSequence? = null,
            positiveText: CharSequence? = null,
            positiveListener: ((Dialog) -> Unit)? = null,
        ) = StatusDialog(context, iconRes, title, tips, positiveText, positiveListener).apply {
            show()
        }

        // 去认证
        fun createUncertified(
            context: Context,
            positiveListener: ((Dialog) -> Unit)? = null,
        ): StatusDialog {
            return StatusDialog(
                context,
                R.drawable.icon_uncertified,
                "请先完成真人认证",
                "认证后可主动发起聊天",
                "去认证",
                positiveListener,
            ).apply {
                show()
            }
        }

        // 认证审核中
        fun createUnderReview(
            context: Context,
            positiveListener: ((Dialog) -> Unit)? = null,
        ): StatusDialog {
            return StatusDialog(
                context,
                R.drawable.icon_under_review,
                "真人认证审核中...",
                "可先设置打招呼语，快速找到TA",
                "去设置",
                positiveListener,
            ).apply {
                show()
            }
        }
    }

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            //设置dialog的宽高
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        // Title and tips are set to GONE when null or empty, so a dialog without them removes that
        // row instead of leaving a blank gap.
        findViewById<TextView>(R.id.tv_title).apply {
            if (title.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = title
            }
        }
        findViewById<TextView>(R.id.tv_tips).apply {
            if (tips.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = tips
            }
        }
        findViewById<ImageView>(R.id.iv_icon).setImageResource(iconRes ?: 0)
        // The button text falls back to an empty string when positiveText is null, and the button
        // stays visible either way.
        findViewById<TextView>(R.id.tvPositive).text = positiveText ?: ""
        // The listener runs before dismiss, so it receives a dialog that is still showing and does
        // not need to dismiss it itself.
        findViewById<TextView>(R.id.tvPositive).throttledClicks().subscribe {
            positiveListener?.invoke(this)
            dismiss()
        }
        findViewById<View>(R.id.iv_close).throttledClicks().subscribe {
            dismiss()
        }
    }

}
