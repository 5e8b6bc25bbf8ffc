/*
 * Shows a centered guide dialog that cannot be cancelled, with a title, a tip text and two buttons
 * whose handlers receive the dialog itself, so closing it is left to those handlers. The companion
 * flag isGuideShowing is shared by all instances. showGuide sets it when it shows a dialog and
 * dismiss clears it, which keeps a second guide from appearing while one is up.
 */
package app.ui.dialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.R

class ChatVideoGuideDialog(
    context: Context,
    private var title: String,
    private var contentText: String,
    private var goToAddListener: ((Dialog) -> Unit)? = null,
    private var closeListener: ((Dialog) -> Unit)? = null
) : ActivityDimDialog(context) {

    companion object {
        /**
         * Set only by showGuide and cleared only by dismiss of a showing dialog; showing a dialog
         * with show() directly leaves it untouched.
         */
        var isGuideShowing: Boolean = false

        // 显示新手引导
        fun showGuide(
            context: Context,
            title: String,
            content: String, goToAddListener: ((Dialog) -> Unit)? = null,
            closeListener: ((Dialog) -> Unit)? = null
        ): ChatVideoGuideDialog {
            val dialog = ChatVideoGuideDialog(
                context, title, content, goToAddListener, closeListener
            )

            // 防止重复显示
            if (!isGuideShowing) {
                dialog.show()
                isGuideShowing = true

            }

            // The dialog is returned even when it was not shown; for example, a second call while
            // the first guide is up returns an unshown dialog.
            return dialog
        }
    }

    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes = it.attributes.apply {
                this.width = WindowManager.LayoutParams.WRAP_CONTENT
                this.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_chat_video_guide)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_tip).text = contentText
        bindClicks()
        // With both turned off, back presses and outside taps cannot close it, so only a listener
        // calling dismiss removes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun startPulseAnimation() {
        // 控件 缩放动画
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<TextView>(R.id.tv_go_to_add),
            scaleXHolder, scaleYHolder
        )

        animator.interpolator = LinearInterpolator()
        animator.duration = 900
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()

    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tv_go_to_add).throttledClicks().subscribe {
            goToAddListener?.let {
                it(this)
            }
        }

        findViewById<ImageView>(R.id.iv_close).throttledClicks().subscribe {
            closeListener?.let {
                it(this)
            }
        }

    }

    override fun dismiss() {
        // Clearing the flag only when showing means that dismissing the unshown dialog from a
        // duplicate showGuide call leaves the flag true for the guide still on screen.
        if (isShowing) {
            isGuideShowing = false
        }
        super.dismiss()
    }
}
