/*
 * Shows an online-reminder row for another user. The avatar is loaded with a placeholder picked by
 * the viewer's gender, `subtitle` can add a head background, and the HTML message text becomes
 * styled, clickable spans. linkifyHtml swaps every URLSpan made by the HTML parser for an
 * UrlSpanClickListener. Those links then use a custom color, and a click on a link whose target is
 * all digits opens that user's profile.
 */
package app.dalmelia.holder.online

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.online.ItemOtherOnlineReminderModelView
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.im.onlinereminder.OnlineReminderModel
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter

class OnlineReminderViewHolder(view: ItemOtherOnlineReminderModelView) :
    AbstractImChatPresenter<ItemOtherOnlineReminderModelView, OnlineReminderModel>(view) {
    override fun bind(data: OnlineReminderModel) {
        // userMModel may be null. In that case a null portrait goes to the loader and the
        // placeholder choice still applies.
        val userModel = data.userMModel

        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            userModel?.portrait,
            when (ProfilePresenter.getInstance().isFemale()) {
                // The placeholder selector is 2 for a female profile and 1 otherwise, the same
                // mapping OtherStrikeViewHolder uses.
                true -> 2
                else -> 1
            },
            view.findViewById<PortraitView>(R.id.portraitView).getPortrait(),
        )

        // Both branches set the head-background state explicitly, so the state from an earlier
        // bind of this view does not carry over.
        if (subtitle.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(
                context,
                subtitle,
                view.findViewById<PortraitView>(R.id.portraitView).getHeadBg(),
            )
        }
        // LinkMovementMethod sends touches to ClickableSpan.onClick. Without it the spans would be
        // styled but not clickable.
        view.findViewById<TextView>(R.id.tvContent).movementMethod =
            LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tvContent).text = linkifyHtml(data.systemContent)
    }

    // 将HTML中的链接替换为自定义的可点击样式
    private fun linkifyHtml(text: String?): SpannableStringBuilder {
        // Null or empty input returns an empty builder, never null, so bind can assign the result
        // directly.
        if (TextUtils.isEmpty(text)) {
            return SpannableStringBuilder("")
        }

        val fromHtml = Html.fromHtml(text)

        // Only a SpannableStringBuilder can have its spans edited in place. Any other Spanned
        // result is dropped and shown as empty text.
        if (fromHtml !is SpannableStringBuilder) {
            return SpannableStringBuilder("")
        }

        // 获取链接的span
        val urlSpans = fromHtml.getSpans(0, fromHtml.length, URLSpan::class.java)
        if (urlSpans.isNotEmpty()) {
            // 先移除默认的样式
            for (urlSpan in urlSpans) {
                // Start and end must be read before removeSpan, because after removal the span's
                // positions are no longer known to the builder.
                val start = fromHtml.getSpanStart(urlSpan)
                val end = fromHtml.getSpanEnd(urlSpan)
                fromHtml.removeSpan(urlSpan)
                // 自定义点击样式
                fromHtml.setSpan(UrlSpanClickListener(urlSpan), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return fromHtml
    }

    /**
     * Keeps the original URLSpan only to read its url. The default behavior is replaced, and a
     * click navigates only when the url is a numeric user id.
     */
    class UrlSpanClickListener(private val span: URLSpan) : ClickableSpan() {
        override fun onClick(widget: View) {
            // 点击事件回调
            if (TextUtils.isDigitsOnly(span.url)) {
                // toLongOrNull guards against overflow. A digit string such as
                // 12345678901234567890 is beyond Long range, gives null, and no jump happens.
                // Non-numeric urls are ignored entirely.
                span.url.toLongOrNull()?.let { getService().jumpToUserProfile(it) }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The super call applies the link color and underline. The color is then overridden,
            // and the underline stays.
            super.updateDrawState(ds)
            // 修改点击字体样式
            ds.color = Color.parseColor("#FF4A8BFF")
        }
    }
}
