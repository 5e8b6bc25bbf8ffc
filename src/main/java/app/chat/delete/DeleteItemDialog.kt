/*
 * A confirmation sheet that slides up from the bottom of the screen, showing a title and a colored
 * action label that the caller supplies. The init block sets up the window during construction,
 * and onCreate inflates the layout and attaches debounced click listeners once the dialog is first
 * shown. Tapping the label runs the caller's action and then closes the sheet. Cancel only closes
 * it. The companion show builds the dialog and displays it in a single call.
 */
package app.chat.delete

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.view.listener.DebouncedClickListener
import com.garnevio.xiangyue.rmusercomponent.R

class DeleteItemDialog(
    context: Context,
    private val action: () -> Unit, private val text : String, private val color : Int, private val title : String
) :
    Dialog(context) {
    companion object {
        /**
         * Builds a new dialog on every call, so calling it twice stacks two sheets.
         */
        fun show(
            context: Context,
            action: () -> Unit, text : String, color : Int,title : String
        ) {
            DeleteItemDialog(
                context,
                action,text,color,title
            ).show()
        }
    }


    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_del_item)

        // The same label takes the caller's color, the caller's text and the confirm listener.
        findViewById<TextView>(R.id.tv_delete).setTextColor(color)

        findViewById<TextView>(R.id.tv_delete).setText(text)
        findViewById<TextView>(R.id.tv_title).setText(title)

        findViewById<TextView>(R.id.tv_delete).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The action runs before dismiss, so it executes while the sheet is still visible.
                // If the action throws, dismiss is never reached.
                action()
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                dismiss()
            }
        })
    }

    /**
     * Runs in the constructor, before show triggers onCreate and setContentView. This order
     * matters because requestFeature must be called before any content is added to the window.
     */
    init {
        val window: Window? = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0.5f)
            window.setWindowAnimations(R.style.AnimationDialogBottomShow)

            // The layout params are edited and then assigned back, which makes the window apply
            // the full-width, content-height size.
            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

            window.attributes = attributes
        }

    }
}
