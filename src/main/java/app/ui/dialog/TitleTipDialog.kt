/*
 * Shows a centered, wrap-sized dialog with a title, a tip and one confirm button, all filled from
 * constructor values. Window styling happens in init, onCreate inflates the layout, and bindViews
 * copies the stored texts and wires the button. createAndShow builds and shows it in one call.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R

class TitleTipDialog constructor(
    context: Context,
    private var title: CharSequence? = null,
    private var tip: CharSequence? = null,
    private var confirmText: CharSequence? = null,
    private var confirmListener: ((Dialog) -> Unit)? = null,
) : BaseDialog(context) {

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            // Requested in init, before onCreate sets the content, as the window requires.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_chat_video)
        bindViews()
    }

    private fun bindViews() {
        // A null value is set as is, so the view shows no text.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<AppCompatTextView>(R.id.tv_tip).text = tip
        findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            ViewEvents.clicks(this).subscribe {
                // The confirm click only calls the callback with the dialog; closing it is left to
                // the callback.
                confirmListener?.invoke(this@TitleTipDialog)
            }
        }
    }

    companion object {
        /** Callers reach the factory as TitleTipDialog.factory. */
        val factory get() = this

        fun createAndShow(
            context: Context,
            title: CharSequence? = null,
            tip: CharSequence? = null,
            // Accepted but not passed on to the dialog
            cancelListener: ((Dialog) -> Unit)? = null,
            confirmText: CharSequence? = null,
            confirmListener: ((Dialog) -> Unit)? = null,
        ): TitleTipDialog {
            // Values are passed by position, so the argument order here must match the
            // constructor.
            val dialog = TitleTipDialog(context, title, tip, confirmText, confirmListener)
            dialog.show()
            return dialog
        }
    }
}
