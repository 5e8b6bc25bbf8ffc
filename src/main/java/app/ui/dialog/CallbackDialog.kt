/*
 * Shows a centered, wrap-sized confirmation dialog from the dialog_hide layout, whose confirm
 * button closes it, and reports each close to an optional callback. The window is styled in init
 * and the views are bound in onCreate. The companion either only creates the dialog or also shows
 * it, and in both cases the callback runs from the dismiss override.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R

class CallbackDialog constructor(
    context: Context,
    private var dismissListener: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            // Must run before any content is set; init runs before onCreate calls setContentView,
            // so the order holds.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun dismiss() {
        // The callback runs before the window is removed, so it still sees the dialog as showing.
        dismissListener?.invoke(this)
        super.dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hide)
        ViewEvents.clicks(findViewById<TextView>(R.id.tv_confirm)).subscribe {
            dismiss()
        }
    }

    companion object {
        fun createDialog(
            context: Context,
            dismissListener: ((Dialog) -> Unit)? = null,
        ): CallbackDialog {
            val dialog = CallbackDialog(context, dismissListener)
            // create() runs onCreate without showing, so the views exist before a later show().
            dialog.create()
            return dialog
        }

        fun showDialog(
            context: Context,
            dismissListener: ((Dialog) -> Unit)? = null,
        ): CallbackDialog {
            val dialog = CallbackDialog(context, dismissListener)
            dialog.show()
            return dialog
        }
    }
}
