/*
 * Shows a centered, untitled dialog with a transparent background, holding update notes and up to
 * two buttons, which later switches to a download progress view. Callers can only build it through
 * create, which also shows it at once. The layout is set in onCreate, so the texts and listeners
 * passed in are bound to their views there. setProgress and setContentTxt find views by id and act
 * on the layout only once it has been set.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util.isContextAlive
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.rmbasecomponent.dialog.BaseDialog
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.click
import org.koin.java.KoinJavaComponent

class ApkVersionUpdateDialog private constructor(
    context: Context,
    private val contentText: CharSequence? = null,
    private val negativeText: CharSequence? = null,
    private val positiveText: CharSequence? = null,
    val negativeListener: ((Dialog) -> Unit)? = null,
    val positiveListener: ((Dialog) -> Unit)? = null
) : BaseDialog(context) {

    /**
     * Resolved lazily through Koin, so the lookup happens only when a tap on the tip text first
     * uses it.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    init {
        // requestFeature must run before any content view is set; setContentView only runs later,
        // in onCreate, so doing it in init keeps that order.
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        fun create(
            context: Context,
            contentText: CharSequence? = null,
            negativeText: CharSequence? = null,
            positiveText: CharSequence? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): ApkVersionUpdateDialog {
            // Because show is guarded, a dialog for a context that is not alive is still returned
            // but never displayed.
            return ApkVersionUpdateDialog(
                context,
                contentText,
                negativeText,
                positiveText,
                negativeListener,
                positiveListener
            ).apply {
                show()
            }
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvContent).text = contentText
        findViewById<TextView>(R.id.tvContent).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvPositive).text = positiveText
        // A null or empty negative label hides that button entirely, leaving only the positive
        // one.
        if (negativeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNegative).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNegative).text = negativeText
        }
        // Both listeners receive this dialog, and neither tap dismisses it here, so closing is
        // left to the caller.
        findViewById<TextView>(R.id.tvNegative)?.click(click = {
            negativeListener?.invoke(this)
        })

        findViewById<TextView>(R.id.tvPositive)?.let {
            it.click(click = {
                positiveListener?.invoke(this)
            })
        }
        findViewById<TextView>(R.id.update_tip_tv)?.click(click = {
            jumpService.jumpToLocation(context, "https://promo.example/2134")
        })
    }

    fun setContentTxt(text : String){
        val textView = findViewById<TextView>(R.id.tvContent) ?: findViewById<TextView>(R.id.tvContent)
        textView?.text = text
    }

    fun setProgress(progress: Int) {
        // Negative values return early and leave the view unchanged; no upper bound is checked
        // here.
        if (progress < 0) return
        findViewById<Group>(R.id.download_gp)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.download_pg)?.progress = progress
        findViewById<TextView>(R.id.download_text)?.text = "下载更新中 $progress%"
        // INVISIBLE rather than GONE keeps the button row's space in the layout while the progress
        // is shown.
        findViewById<LinearLayout>(R.id.btnContainer)?.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_version_update)
        initView()
    }

    override fun show() {
        // When isContextAlive returns false, the show call is skipped.
        if (isContextAlive(context)) {
            super.show()
        }
    }
}
