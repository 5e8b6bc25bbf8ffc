/*
 * A centered, title-less confirmation dialog whose layout has one confirm view; clicking it
 * dismisses the dialog, and each dismiss then reports to the optional dismissListener. The init
 * block sets up the window before onCreate inflates the layout. The companion either shows the
 * dialog at once or only creates it.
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

class ConfirmDialog(
    context: Context,
    private var dismissListener: ((Dialog) -> Unit)? = null
) : ActivityDimDialog(context) {

    /**
     * Any call to dismiss reaches the listener, not just the confirm click, and the listener runs
     * once per call, after super.dismiss() returns.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener?.invoke(this)
    }

    init {
        val dialogWindow: Window? = window
        dialogWindow?.apply {
            //设置显示在屏幕中间
            setGravity(Gravity.CENTER)
            // requestFeature must run before any content is set; init runs ahead of setContentView
            // in onCreate, which keeps that order.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = this.attributes
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancle_hide)

        findViewById<TextView>(R.id.tv_confirm).throttledClicks().subscribe(::onConfirmClick)
    }


    /**
     * The Unit parameter exists only so this fits the subscribe callback of the throttledClicks
     * stream as a method reference; its value is ignored.
     */
    private fun onConfirmClick(unit: Unit) {
        dismiss()
    }

    companion object Factory {
        fun showDialog(
            context: Context,
            dismissListener: ((Dialog) -> Unit)? = null
        ): ConfirmDialog {
            val dialog =
                ConfirmDialog(
                    context,
                    dismissListener
                )
            dialog.show()
            return dialog
        }


        fun createDialog(
            context: Context,
            dismissListener: ((Dialog) -> Unit)? = null
        ): ConfirmDialog {
            val dialog =
                ConfirmDialog(
                    context,
                    dismissListener
                )
            // create() runs onCreate without showing, so the returned dialog already has its
            // confirm view wired; the caller must still call show().
            dialog.create()
            return dialog
        }
    }
}
