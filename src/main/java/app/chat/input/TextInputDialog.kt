/*
 * A bottom input sheet that collects up to 20 characters of text. When it is created, it opens the
 * soft keyboard on the input field. Confirm hides the keyboard and passes the trimmed text to
 * onSubmit but leaves the dialog open, so closing it is up to the caller. Cancel hides the
 * keyboard and dismisses. A text-change subscription enforces the 20-character limit and keeps the
 * "n/20" counter current.
 */
package app.chat.input

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import app.util.CommonToast
import app.view.click.ViewEvents
import app.view.listener.DebouncedClickListener
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import com.garnevio.xiangyue.rmusercomponent.R

@SuppressLint("CheckResult")
class TextInputDialog(context: Context, private val onSubmit: (String) -> Unit) :
    Dialog(context) {

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_text)

        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_chat_content))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_chat_content))
                // Trimming means "  hi  " arrives as "hi", and input made only of spaces arrives
                // as an empty string. This listener does not call dismiss.
                onSubmit(findViewById<EditText>(R.id.et_chat_content).text.toString().trim())
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_chat_content))
                dismiss()
            }
        })

        // Fires for every edit of the field, including the setText made by the truncation below.
        ViewEvents.textChanges(findViewById<EditText>(R.id.et_chat_content)).subscribe {
            // A 25-character paste shows the toast, keeps the first 20 characters and moves the
            // cursor to the end. The counter is not written in this branch.
            if (it.length > 20) {
                CommonToast.showShort("字数超出限制")
                findViewById<EditText>(R.id.et_chat_content).setText(it.toString().subSequence(0, 20).toString())
                findViewById<EditText>(R.id.et_chat_content).setSelection(
                    findViewById<EditText>(
                        R.id.et_chat_content
                    ).text.length
                )
            } else {
                // Shows the current length against the limit, so seven characters display as
                // "7/20".
                findViewById<TextView>(R.id.tv_max_count).text = if (it.length > 20) {
                    "20/20"
                } else {
                    "${it.length}/20"
                }

            }
        }

    }

    init {
        val window: Window? = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0.5f)

            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

            window.attributes = attributes
        }

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    companion object {


        /**
         * Builds and shows the dialog, with action receiving each submitted string.
         */
        fun showDialog(context: Context, action: (String) -> Unit) {
            TextInputDialog(
                context,
                action
            ).show()
        }
    }
}
