/*
 * Shows a full-width, centered prompt with a go image and a close image; only the close image
 * dismisses it, while the go image hands the dialog to a callback.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import app.view.click.ViewEvents
import app.ui.dialog2.ActivityDimDialog
import com.garnevio.xiangyue.commoncomponent.R

/**
 * The constructor is private, so createAndShow is the only way to build and open this dialog.
 */
class MoreDiamondDialog private constructor(
    context: Context,
    private var onDiamondListener: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes = attributes.apply {
                // Full width here, unlike the wrap-sized dialogs, with the height still following
                // the content.
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_diamond)
        ViewEvents.clicks(findViewById<ImageView>(R.id.iv_more_diamond_go)).subscribe {
            // Does not dismiss; the callback receives the dialog and decides whether to close it.
            onDiamondListener?.invoke(this)
        }
        ViewEvents.clicks(findViewById<ImageView>(R.id.iv_close)).subscribe {
            dismiss()
        }
    }

    companion object {
        fun createAndShow(
            context: Context,
            onDiamondListener: ((Dialog) -> Unit)? = null,
        ): MoreDiamondDialog {
            val dialog = MoreDiamondDialog(context, onDiamondListener)
            dialog.show()
            return dialog
        }
    }
}
