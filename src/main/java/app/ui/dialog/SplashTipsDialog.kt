/*
 * Shows a non-cancelable, centered, wrap-content dialog with an optional title, link-capable
 * content, a close icon and two buttons, each shown or hidden according to the values passed to
 * the factory. Callers use Factory.create, which builds the dialog and shows it at once. That
 * first show runs onCreate, which inflates the layout and binds each view from the constructor
 * fields. Nothing in the dialog dismisses it on its own, so each listener decides whether to close
 * it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.garnevio.xiangyue.commoncomponent.R
import android.widget.ImageView
import android.widget.TextView

class SplashTipsDialog private constructor(
    context: Context,
    private var title: CharSequence? = null,
    private var content: CharSequence? = null,
    private var closeListener: ((Dialog) -> Unit)? = null,
    private var negativeText: CharSequence? = null,
    private var negativeListener: ((Dialog) -> Unit)? = null,
    private var positiveText: CharSequence? = null,
    private var positiveListener: ((Dialog) -> Unit)? = null
) : Dialog(context) {

    /**
     * Each getter calls findViewById again on every use. The !! throws if the id is missing from
     * the inflated layout or if the content has not been set yet.
     */
    private val tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
    private val tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
    private val imgClose: ImageView get() = findViewById<ImageView>(R.id.imgClose)!!
    private val tvNegative: TextView get() = findViewById<TextView>(R.id.tvNegative)!!
    private val tvPositive: TextView get() = findViewById<TextView>(R.id.tvPositive)!!

    companion object Factory {
        fun create(
            context: Context,
            title: CharSequence? = null,
            content: CharSequence? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            negativeText: CharSequence? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: CharSequence? = null,
            positiveListener: ((Dialog) -> Unit)? = null
        ): SplashTipsDialog = SplashTipsDialog(context, title, content, closeListener, negativeText, negativeListener, positiveText, positiveListener)
            .apply { show() }
    }

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            // requestFeature must run before any content is set, which is why it sits in init and
            // not after setContentView in onCreate. If the window is null, the whole block is
            // skipped.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            //设置dialog的宽高
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // With both cancel paths turned off, back presses and outside touches do nothing, so the
        // close icon and the buttons are the only ways out.
        setCancelable(false)
        setContentView(R.layout.dialog_splash_tips)
        if (title.isNullOrEmpty()) {
            tvTitle.setVisibility(View.GONE)
        } else {
            tvTitle.setVisibility(View.VISIBLE)
            tvTitle.text = title
        }
        if (content.isNullOrEmpty()) {
            tvContent.setVisibility(View.GONE)
        } else {
            tvContent.setVisibility(View.VISIBLE)
            // LinkMovementMethod lets clickable spans inside styled content respond to taps. Plain
            // text is not affected.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.text = content
        }
        if (closeListener == null) {
            imgClose.setVisibility(View.GONE)
        } else {
            imgClose.setVisibility(View.VISIBLE)
            imgClose.setOnClickListener { closeListener?.invoke(this) }
        }
        // A button is shown if it has a listener or non-empty text. Text "OK" with no listener
        // gives a visible button whose click does nothing, and a listener with null text gives a
        // visible button with empty text.
        if (negativeListener == null && negativeText.isNullOrEmpty()) {
            tvNegative.setVisibility(View.GONE)
        } else {
            tvNegative.setVisibility(View.VISIBLE)
            tvNegative.text = negativeText
            tvNegative.setOnClickListener { negativeListener?.invoke(this) }
        }
        if (positiveListener == null && positiveText.isNullOrEmpty()) {
            tvPositive.setVisibility(View.GONE)
        } else {
            tvPositive.setVisibility(View.VISIBLE)
            tvPositive.text = positiveText
            tvPositive.setOnClickListener { positiveListener?.invoke(this) }
        }
    }
}
