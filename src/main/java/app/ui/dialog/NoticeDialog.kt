/*
 * Shows a centered, title-less notice with an optional title, content text, close icon and a
 * single positive button. It follows the same window setup and hide-when-absent rules as the
 * two-button dialog. The private constructor leaves the companion's showDialog as the only way to
 * get one, and that method shows the dialog at once, so views cannot be adjusted before display.
 * onCreate reads the stored values once, and the click handlers only hand the dialog to the
 * caller's listener, leaving dismissal to it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import com.garnevio.xiangyue.commoncomponent.R

class NoticeDialog private constructor(
    context: Context,
    private var title: CharSequence? = null,
    private var content: CharSequence? = null,
    private var closeListener: ((Dialog) -> Unit)? = null,
    private var positiveText: CharSequence? = null,
    private var positiveListener: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {
    init {
        val dialogWindow: Window? = window
        dialogWindow?.apply {
            //设置显示在屏幕中间
            setGravity(Gravity.CENTER)
            // requestFeature must run before content is set, which init guarantees by running
            // ahead of onCreate's setContentView.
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
        setContentView(R.layout.dialog_notification)
        if (title.isNullOrEmpty()) {
            // INVISIBLE, unlike the GONE used for content, keeps the title's space in the layout,
            // so an empty title still leaves a blank gap.
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        if (content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            // No LinkMovementMethod is set here, so clickable spans in content are displayed but
            // do not respond to taps.
            findViewById<TextView>(R.id.tvContent).text = content
        }

        if (closeListener == null) {
            findViewById<ImageView>(R.id.imgClose).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgClose).setOnClickListener { onCloseClick(it) }
        }
        // The button shows when either a listener or a text exists. With text only, tapping it
        // does nothing, because positiveListener is null.
        if (positiveListener == null && positiveText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPositive).text = positiveText
            findViewById<TextView>(R.id.tvPositive).setOnClickListener { onPositiveClick(it) }
        }
    }


    private  fun onCloseClick(
        view: View
    ) {
        // The safe call makes a tap harmless without a listener, although the icon is only wired
        // when one was given.
        closeListener?.invoke(this)
    }


    private  fun onPositiveClick(
        view: View
    ) {
        positiveListener?.invoke(this)
    }

    companion object Factory {
        fun showDialog(
            context: Context,
            title: CharSequence? = null,
            content: CharSequence? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            positiveText: CharSequence? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ):NoticeDialog {
            val dialog =
                NoticeDialog(
                    context,
                    title,
                    content,
                    closeListener,
                    positiveText,
                    positiveListener
                )
            // show() runs onCreate on first display, which is where the stored title, content and
            // listeners are applied to the views.
            dialog.show()
            return dialog
        }
    }
}
