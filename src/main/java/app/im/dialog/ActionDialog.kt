/*
 * Shows a bottom-anchored, full-width dialog with one action button and one cancel button. The
 * text and colour of the action button come from the constructor. The window is set up in init,
 * and the layout and click handlers are bound in onCreate. Tapping the action runs the supplied
 * callback and then closes the dialog, while cancel only closes it. The companion show builds and
 * displays the dialog in one call.
 */
package app.im.dialog

import android.widget.TextView

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import app.view.listener.DebouncedClickListener
import com.garnevio.xiangyue.imbizcomponent.R

class ActionDialog(
    context: Context,
    private val action: () -> Unit,
    private val text: String,
    private val textColor: Int
) : Dialog(context) {
    /**
     * Looked up on first access, which happens in onCreate after setContentView, so the layout's
     * views exist by then.
     */
    private val txtAction by lazy { findViewById<TextView>(R.id.txtAction) }
    private val txtCancel by lazy { findViewById<TextView>(R.id.txtCancel) }

    companion object {
        fun show(context: Context, action: () -> Unit, text: String, textColor: Int) {
            ActionDialog(context, action, text, textColor).show()
        }
    }

    init {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // A window feature must be requested before content is added, which is why this runs
            // in init ahead of onCreate's setContentView.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            // Assigning the edited attributes back to the window makes the full-width,
            // content-height size take effect.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_item)
        txtAction.setTextColor(textColor)
        txtAction.text = text
        txtAction.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // The callback runs first and the dialog closes after it, so the callback still
                // runs while the dialog is showing.
                action.invoke()
                dismiss()
            }
        })
        txtCancel.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                dismiss()
            }
        })
    }
}
