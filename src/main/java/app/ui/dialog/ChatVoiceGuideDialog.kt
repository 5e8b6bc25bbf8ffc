/*
 * Shows a centered voice guide dialog with a title, a tip text, a confirm button and a cancel
 * button, each of which passes the dialog to its optional listener. Unlike the video guide,
 * showDialog has no duplicate guard and shows every dialog it builds. Neither button dismisses the
 * dialog by itself.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.R

/**
 * 发送语音引导弹窗
 */
class ChatVoiceGuideDialog(
    context: Context,
    private var title: String,
    private var contentText: String,
    private var confirmListener: ((Dialog) -> Unit)? = null,
    private var cancelListener: ((Dialog) -> Unit)? = null
) : ActivityDimDialog(context) {


    companion object {
        // 显示新手引导
        fun showDialog(
            context: Context,
            title: String,
            content: String,
            confirmListener: ((Dialog) -> Unit)? = null,
            cancelListener: ((Dialog) -> Unit)? = null
        ): ChatVoiceGuideDialog {
            val dialog = ChatVoiceGuideDialog(
                context, title, content, confirmListener, cancelListener
            )
            dialog.show()
            return dialog
        }
    }

    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            // Called in init so the feature request comes before onCreate sets the content view.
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
        this.setContentView(R.layout.dialog_chat_voice_guide)
        initViews()
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are ignored, so a listener must call dismiss on the passed
        // dialog; with a null listener, that button does nothing.
        this.setCancelable(false)
    }

    private fun initViews() {
        // The texts are read from the constructor fields when onCreate builds the views.
        findViewById<TextView>(R.id.tv_tip).text = contentText
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_confirm).throttledClicks().subscribe {
            confirmListener?.let {
                it(this)
            }
        }

        findViewById<TextView>(R.id.tv_cancle).throttledClicks().subscribe {
            cancelListener?.let {
                it(this)
            }
        }
    }

}
