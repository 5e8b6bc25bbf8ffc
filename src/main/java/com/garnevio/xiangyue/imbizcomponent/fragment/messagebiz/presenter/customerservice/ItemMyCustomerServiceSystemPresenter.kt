/*
 * Shows a customer-service system message in tvSystemTip and makes the first occurrence of the
 * nickname inside the content a bold, underlined, throttled clickable span. bind splits the
 * content around the nickname and rebuilds it as prefix, span and suffix. It then sets
 * LinkMovementMethod so the span receives taps. A tap routes contentUrl: an http link whose path
 * ends in "apk" goes to the onDownloadClick callback, an all-digit value opens a user profile
 * through getService(), and anything else goes to SGSchemeManage.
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
import app.dalmelia.chat.system.model.ChatSystemModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice.ItemMyCustomerServiceSystemModelView

class ItemMyCustomerServiceSystemPresenter(
    view: ItemMyCustomerServiceSystemModelView,
    private val onDownloadClick: ((contentUrl: String) -> Unit)
) : AbstractImChatPresenter<ItemMyCustomerServiceSystemModelView, ChatSystemModel>(
    view
) {
    override fun bind(data: ChatSystemModel) {
        // If either field is null or empty, no span is built and the content is shown as plain
        // text, or "" when it is null.
        if (StringUtils.isNullOrEmpty(data.nickName) || StringUtils.isNullOrEmpty(data.systemContent)) {
            // 设置文本内容
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).text = data.systemContent ?: ""
        } else {
            // Split the content around the nickname so the nickname can be made clickable
            val contentSpils= data.systemContent?.split(data.nickName!!, limit = 2)
            // For content "Contact Ann now" and nickname "Ann", pre becomes "Contact " and end
            // becomes " now".
            var pre = ""
            var end = ""
            if (contentSpils.isNullOrEmpty().not()) {
                pre = contentSpils?.get(0)?:""
                // With limit 2 there are at most two parts. If the nickname is absent there is one
                // part, so end stays "" and the nickname is appended after the whole content, so
                // "Hello" becomes "HelloAnn".
                if (contentSpils!!.size >= 2) {
                    end = contentSpils!![1]
                }
            } else {
                pre = data.systemContent?:""
            }
            val spannableStringBuilder = SpannableStringBuilder(pre!!)
            // The nickname gets its own SpannableString so the span covers exactly its characters.
            val spannableBuilder = SpannableString(data.nickName)
            val span = ThrottledClickSpan()
            span.color = context.resources.getColor(R.color.color_ff4b65)
            // The 14dp size is converted to pixels for the span.
            span.textSize = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(14f).toFloat()
            span.isBold = true
            span.isUnderline = true
            // The listener does nothing when contentUrl is null or empty.
            span.setListener {
                if (StringUtils.isNullOrEmpty(data.contentUrl).not()) {
                    // The match ignores case, so "HTTP" and "https" prefixes both count as web
                    // links.
                    if (data.contentUrl?.startsWith("http", true) == true) {
                        val uri = Uri.parse(data.contentUrl)
                        // Only the path is tested, so ".../app.apk?v=1" still counts as a download
                        // because the query is excluded.
                        if (uri.path?.endsWith("apk", true) == true) {
                            onDownloadClick(data.contentUrl?: "")
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                        }
                    } else {
                        // A value made only of digits is treated as a user id.
                        if (TextUtils.isDigitsOnly(data.contentUrl)) {
                            getService().jumpToUserProfile(data.contentUrl!!.toLong())
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                        }
                    }
                }
            }
            spannableBuilder.setSpan(span, 0, spannableBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The order of appends keeps prefix, nickname and suffix in their original positions.
            val finalString = spannableStringBuilder.append(spannableBuilder).append(end)
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).text = finalString
            // Without this movement method the TextView would not deliver taps to the click span.
            view.findViewById<TextView>(com.garnevio.xiangyue.imbizcomponent.R.id.tvSystemTip).movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
