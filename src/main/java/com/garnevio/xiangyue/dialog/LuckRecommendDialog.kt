/*
 * Shows a centered modal dialog with a close icon and an open button, and passes the dialog to
 * caller-supplied callbacks when either is tapped. The factory stores both callbacks before
 * calling show(), so they are already in place when onCreate binds the clicks. Back presses and
 * outside touches do not cancel the dialog.
 */
package com.garnevio.xiangyue.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.rmbasecomponent.dialog.BaseDialog
import app.util.DisplayUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.click
import app.util.ScreenUtils

class LuckRecommendDialog private constructor(context: Context) : BaseDialog(context) {
    companion object {
        fun create(
            context: Context,
            cancel: (Dialog) -> Unit,
            open: (Dialog) -> Unit,
        ): LuckRecommendDialog {
            val luckRecommendDialog = LuckRecommendDialog(context)
            luckRecommendDialog.cancelClick = cancel
            luckRecommendDialog.openClick = open
            luckRecommendDialog.show()
            return luckRecommendDialog
        }
    }

    /**
     * Only create sets these, and it does so before show(), so onCreate's click handlers see the
     * caller's callbacks.
     */
    private var openClick: ((Dialog) -> Unit)? = null
    private var cancelClick: ((Dialog) -> Unit)? = null

    init {
        window?.apply {
            // Requesting a window feature has to happen before content is set, which is why it
            // runs here and not after onCreate's setContentView.
            requestFeature(Window.FEATURE_NO_TITLE)
            // 设置窗口背景(透明)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            val lp = attributes
            // Leaves a 38dp margin on each side; for example, a 1080px screen where 38dp is 114px
            // gives a width of 852px.
            lp.width = ScreenUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 38f) * 2
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Assigning the attributes back is what applies the new size to the window.
            attributes = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.luck_recomond_layout)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val cancel = findViewById<ImageView>(R.id.close)
        cancel.click {
            cancelClick?.invoke(this)
        }

        val open = findViewById<TextView>(R.id.open)
        open.click {
            openClick?.invoke(this)
        }
    }
}
