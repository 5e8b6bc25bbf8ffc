/*
 * Shows a centered, dimmed dialog with an optional title, HTML content and two optional buttons,
 * and it can only be built and shown through create. In onCreate, each view is hidden or filled
 * according to which constructor values are present. The content HTML passes through linkifyHtml,
 * which swaps every URL span for a LinkClickSpan. That span opens a user profile when the link
 * text is all digits, and otherwise hands the link to the scheme manager.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.imbizcomponent.exts.getService

/**
 * The constructor is private, so every instance comes from create, which also shows it.
 */
class PrivacyUpdateDialog private constructor(
    context: Context,
    private val title: CharSequence? = null,
    private val content: CharSequence? = null,
    private val negativeText: CharSequence? = null,
    private val negativeCallback: ((Dialog) -> Unit)? = null,
    private val positiveText: CharSequence? = null,
    private val positiveCallback: ((Dialog) -> Unit)? = null,
) : ActivityDimDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_update)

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
            // LinkMovementMethod is what routes taps on the text to the clickable spans set by
            // linkifyHtml; without it, links render but do nothing.
            findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tvContent).text = linkifyHtml(content.toString())
        }

        // A button stays visible if it has either text or a callback, so text alone gives a button
        // whose tap does nothing.
        if (negativeCallback == null && negativeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNegative).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNegative).text = negativeText
            findViewById<TextView>(R.id.tvNegative).setOnClickListener {
                // The dialog is passed to the callback and is not dismissed here, so closing it is
                // up to the callback.
                negativeCallback?.invoke(this@PrivacyUpdateDialog)
            }
        }

        if (positiveCallback == null && positiveText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPositive).text = positiveText
            findViewById<TextView>(R.id.tvPositive).setOnClickListener {
                positiveCallback?.invoke(this@PrivacyUpdateDialog)
            }
        }
    }

    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)

            val decor = it.decorView
            decor.setPadding(0, 0, 0, 0)

            val lp = it.attributes
            it.setDimAmount(0.5f)
            it.setWindowAnimations(R.style.dialog_fade)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }


    /**
     * Empty input, or a parse result that is not a SpannableStringBuilder, yields an empty
     * builder. Otherwise the parsed text is returned with its links rewired.
     */
    private fun linkifyHtml(html: String): SpannableStringBuilder {
        if (!TextUtils.isEmpty(html)) {
            val spannable = Html.fromHtml(html)
            if (spannable is SpannableStringBuilder) {
                val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
                if (spans.isNotEmpty()) {
                    spans.forEach { span ->

                        val start: Int = spannable.getSpanStart(span)
                        val end: Int = spannable.getSpanEnd(span)
                        spannable.removeSpan(span)
                        // INCLUSIVE_EXCLUSIVE makes text inserted at the link's start join the
                        // link, while text inserted at its end does not.
                        spannable.setSpan(LinkClickSpan(span, this), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                return spannable
            }
        }
        return SpannableStringBuilder("")
    }


    /**
     * Wraps the original URLSpan only to read its url, and keeps the dialog to supply a Context
     * for scheme handling.
     */
    private class LinkClickSpan(
        private val mSpan: URLSpan,
        private val dialog: PrivacyUpdateDialog,
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            // Digit-only links are user ids, anything else goes to the scheme handler
            if (!mSpan.url.isNullOrEmpty() && TextUtils.isDigitsOnly(mSpan.url)) {
                // For example, a link whose url is "12345" opens the profile for user id 12345L.
                getService().jumpToUserProfile(mSpan.url!!.toLong())
            } else {
                SGSchemeManage.execute(dialog.context, Uri.parse(mSpan.url))
            }
        }

        /**
         * The superclass applies the default link styling, such as the underline, and the fixed
         * color then overrides its link color.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF4A8BFF")
        }
    }

    companion object {
        /**
         * Every parameter except context is optional, and omitted parts are hidden by onCreate;
         * the returned dialog is already showing.
         */
        fun create(
            context: Context,
            title: CharSequence? = null,
            content: CharSequence? = null,
            negativeText: CharSequence? = null,
            negativeCallback: ((Dialog) -> Unit)? = null,
            positiveText: CharSequence? = null,
            positiveCallback: ((Dialog) -> Unit)? = null,
        ): PrivacyUpdateDialog {
            val dialog =
                PrivacyUpdateDialog(
                    context,
                    title,
                    content,
                    negativeText,
                    negativeCallback,
                    positiveText,
                    positiveCallback
                )
            dialog.show()
            return dialog
        }
    }
}
