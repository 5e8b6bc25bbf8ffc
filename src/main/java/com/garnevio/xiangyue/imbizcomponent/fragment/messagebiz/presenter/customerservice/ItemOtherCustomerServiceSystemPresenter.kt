/*
 * Renders a customer-service system message from ChatSystemModelAlt into tvSystemTip, turning the
 * first nickname occurrence in the content into a clickable styled span. bind builds prefix, span
 * and suffix from a two-part split, then enables LinkMovementMethod. Taps send "apk" web links to
 * onDownloadClick, digit-only values to a user profile via getService(), and other values to
 * SGSchemeManage.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.customerservice

import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.span.ThrottledClickSpan
import app.util.StringUtils
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.system.model.ChatSystemModelAlt
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice.ItemOtherCustomerServiceSystemModelView

class ItemOtherCustomerServiceSystemPresenter(
    view: ItemOtherCustomerServiceSystemModelView,
    private val onDownloadClick: ((contentUrl: String) -> Unit)
) : AbstractImChatPresenter<ItemOtherCustomerServiceSystemModelView, ChatSystemModelAlt>(
    view
) {
    override fun bind(data: ChatSystemModelAlt) {
        // The span is built only when both nickname and content are non-empty. Otherwise the else
        // branch shows the plain content.
        if (StringUtils.isNullOrEmpty(data.nickName).not() && StringUtils.isNullOrEmpty(data.systemContent).not()) {
            // Split the content around the nickname so the nickname can be made clickable
            val contentSpils= data.systemContent?.split(data.nickName!!, limit = 2)
            // Content "Ask Ann here" with nickname "Ann" yields pre "Ask " and end " here".
            var pre = ""
            var end = ""
            if (contentSpils.isNullOrEmpty().not()) {
                pre = contentSpils?.get(0)?:""
                // If the nickname is not found, split returns one part, so end stays "" and the
                // nickname is appended after the full content.
                if (contentSpils!!.size >= 2) {
                    end = contentSpils!![1]
                }
            } else {
                pre = data.systemContent?:""
            }
            val spannableStringBuilder = SpannableStringBuilder(pre!!)
            val spannableBuilder = SpannableString(data.nickName)
            val span = ThrottledClickSpan()
            span.color = context.resources.getColor(R.color.color_ff4b65)
            // The 14dp text size is converted to pixels.
            span.textSize = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(14f).toFloat()
            span.isBold = true
            span.isUnderline = true
            // Clicking does nothing unless contentUrl is non-empty.
            span.setListener {
                if (StringUtils.isNullOrEmpty(data.contentUrl).not()) {
                    if (data.contentUrl?.startsWith("http", true) == true) {
                        val uri = Uri.parse(data.contentUrl)
                        // The check reads only the URI path, so a query string after ".apk" does
                        // not prevent the download callback.
                        if (uri.path?.endsWith("apk", true) == true) {
                            onDownloadClick(data.contentUrl?: "")
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                        }
                    } else {
                        // An all-digit contentUrl is parsed as a user id for the profile jump.
                        if (TextUtils.isDigitsOnly(data.contentUrl)) {
                            getService().jumpToUserProfile(data.contentUrl!!.toLong())
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                        }
                    }
                }
            }
            spannableBuilder.setSpan(span, 0, spannableBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Appending in this order restores the original text with the nickname span in place.
            val finalString = spannableStringBuilder.append(spannableBuilder).append(end)
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).text = finalString
            // The TextView needs LinkMovementMethod for the click span to receive touches.
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).movementMethod = LinkMovementMethod.getInstance()
        } else {
            // Null content is shown as an empty string.
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).text = data.systemContent ?: ""
        }
    }
}
