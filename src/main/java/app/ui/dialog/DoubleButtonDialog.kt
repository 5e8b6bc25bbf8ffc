/*
 * Builds a centered, title-less tip dialog with an optional title, content text, close icon, and
 * negative and positive buttons; each part is hidden when its inputs are absent. The constructor
 * only stores values, and onCreate reads them once to set visibility, text and click handlers.
 * After that, what is shown is fixed, except for content, which setContent can change later. Click
 * handlers only pass the dialog to the caller's listener and never dismiss it, so listeners decide
 * whether it closes. The companion offers create and show entry points, plus overloads that map
 * cancel/confirm names onto the negative/positive slots.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import com.garnevio.xiangyue.commoncomponent.R

/**
 * Built only through the factory: create runs onCreate without showing, so views can be
 * adjusted before show(); showDialog shows at once.
 */
class DoubleButtonDialog private constructor(
    context: Context,
    private var title: CharSequence? = null,
    private var content: CharSequence? = null,
    private var closeListener: ((Dialog) -> Unit)? = null,
    private var negativeText: CharSequence? = null,
    private var negativeListener: ((Dialog) -> Unit)? = null,
    private var positiveText: CharSequence? = null,
    private var positiveListener: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {
    init {
        val dialogWindow: Window? = window
        dialogWindow?.apply {
            //设置显示在屏幕中间
            setGravity(Gravity.CENTER)
            // requestFeature must come before any content is set; doing it in init, ahead of
            // setContentView in onCreate, keeps that order.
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
        setContentView(R.layout.dialog_common_tips)
        // isNullOrEmpty treats null and "" alike, and either one removes the title with GONE, so
        // the layout takes back its space.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        if (content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            // LinkMovementMethod lets clickable spans inside content, such as links, respond to
            // taps; plain strings show as usual.
            findViewById<TextView>(R.id.tvContent).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tvContent).text = content
        }

        // The close icon has no text, so it appears only when closeListener is set.
        if (closeListener == null) {
            findViewById<ImageView>(R.id.imgClose).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgClose).setOnClickListener { onCloseClick(it) }
        }
        // A button shows if either its listener or its text is present. Example: negativeText
        // "Cancel" with no listener shows a button whose tap does nothing. A listener with null
        // text shows the button with its text set to null, which is empty.
        if (negativeListener == null && negativeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNegative).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNegative).text = negativeText
            findViewById<TextView>(R.id.tvNegative).setOnClickListener { onNegativeClick(it) }
        }
        if (positiveListener == null && positiveText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPositive).text = positiveText
            findViewById<TextView>(R.id.tvPositive).setOnClickListener { onPositiveClick(it) }
        }
    }


    private fun onCloseClick(
        view: View
    ) {
        // This only forwards the dialog, as the other two handlers do; nothing here dismisses it,
        // so a listener that should close the dialog must call dismiss() itself.
        closeListener?.invoke(this)
    }


    private fun onNegativeClick(
        view: View
    ) {
        negativeListener?.invoke(this)
    }


    private fun onPositiveClick(
        view: View
    ) {
        positiveListener?.invoke(this)
    }

    /**
     * The view comes from the layout set in onCreate, so this getter, and getPositiveView, are
     * meant for use after create() or show().
     */
    fun getNegativeView(): TextView {
        return findViewById<TextView>(R.id.tvNegative)
    }

    fun getPositiveView(): TextView {
        return findViewById<TextView>(R.id.tvPositive)
    }

    /**
     * Stores the new value first, so an onCreate that has not yet run uses it. It then updates the
     * view if the lookup finds one, with the same rule as onCreate: empty means GONE.
     */
    fun setContent(str: String) {
        this.content = str
        findViewById<TextView>(R.id.tvContent)?.apply {
            if (content.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                this.text = content
            }
        }
    }


    /**
     * The new listener is read at click time, so it takes effect even after onCreate. It only
     * helps if the button was made visible and wired then, that is, if a listener or negativeText
     * existed at creation.
     */
    fun setNegativeListener(listener: (Dialog) -> Unit) {
        negativeListener = listener
    }

    companion object Factory {
        /** Callers reach the factory as DoubleButtonDialog.factory. */
        val factory: Factory get() = this

        fun create(
            context: Context,
            title: CharSequence? = null,
            content: CharSequence? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            negativeText: CharSequence? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: CharSequence? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): DoubleButtonDialog {
            val dialog =
                DoubleButtonDialog(
                    context,
                    title,
                    content,
                    closeListener,
                    negativeText,
                    negativeListener,
                    positiveText,
                    positiveListener
                )
            // The returned dialog is built but not visible; the caller shows it once any view
            // changes are done.
            dialog.create()
            return dialog
        }

        fun showDialog(
            context: Context,
            title: CharSequence? = null,
            content: CharSequence? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            negativeText: CharSequence? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: CharSequence? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): DoubleButtonDialog {
            val dialog =
                DoubleButtonDialog(
                    context,
                    title,
                    content,
                    closeListener,
                    negativeText,
                    negativeListener,
                    positiveText,
                    positiveListener
                )
            // show() also runs onCreate on first display, so the views exist by the time this
            // returns.
            dialog.show()
            return dialog
        }

        /** The names some callers use: confirm is the positive button, cancel the negative one. */
        fun showDialog(
            activity: Context,
            title: CharSequence? = null,
            message: CharSequence? = null,
            cancelText: CharSequence? = null,
            onCancel: ((Dialog) -> Unit)? = null,
            confirmText: CharSequence? = null,
            onConfirm: (Dialog) -> Unit
        ): DoubleButtonDialog = showDialog(activity, title, message, null, cancelText, onCancel, confirmText, onConfirm)

        /** The profile editor's name: the tip [content] with cancel / confirm buttons. */
        fun show(
            activity: Context,
            content: CharSequence? = null,
            cancelText: CharSequence? = null,
            onCancel: ((Dialog) -> Unit)? = null,
            confirmText: CharSequence? = null,
            onConfirm: (Dialog) -> Unit
        ): DoubleButtonDialog = showDialog(activity, null, content, null, cancelText, onCancel, confirmText, onConfirm)
    }
}
