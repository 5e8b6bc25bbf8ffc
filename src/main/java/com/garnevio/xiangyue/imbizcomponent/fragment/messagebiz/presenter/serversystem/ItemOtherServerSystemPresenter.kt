/*
 * Fills one "system message from another party" chat item from a ServerSystemModel: title, image
 * and body text are shown or hidden depending on whether each value is present. When the message
 * names a nickname, that nickname inside the body becomes an underlined clickable span. The image
 * click and the nickname click both lead to openContentUrl, which records a tracking event and
 * then routes the link. An http(s) link to an .apk goes to the onDownloadClick callback, a
 * digits-only value opens a user profile, and anything else is handed to SGSchemeManage as a URI.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.serversystem

import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.serversystem.ServerSystemModel
import app.media.ImageLoadUtils
import app.span.ThrottledClickSpan
import app.time.format.ServerSysMsgClickEvent
import app.tracker.TrackerManager
import app.util.StringUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.serversystem.ItemOtherServerSystemModelView

/**
 *@des : 系统消息-他人
 */
class ItemOtherServerSystemPresenter constructor(
    view: ItemOtherServerSystemModelView,
    private val onDownloadClick: (String)->Unit
) :
    AbstractImChatPresenter<ItemOtherServerSystemModelView, ServerSystemModel>(view) {

    override fun bind(data: ServerSystemModel) {
        // Plain text is set first so the body still shows when no nickname span is built below;
        // that branch overwrites it.
        view.findViewById<TextView>(R.id.tvContent).text = data.systemContent
        if(StringUtils.isNullOrEmpty(data.title)) {
            view.findViewById<TextView>(R.id.tvTitle).visibility= View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvTitle).visibility= View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitle).text = data.title
        }
        if(StringUtils.isNullOrEmpty(data.imageUrl)) {
            view.findViewById<ImageView>(R.id.iv_img).visibility= View.GONE
        } else {
            view.findViewById<ImageView>(R.id.iv_img).visibility= View.VISIBLE
            ImageLoadUtils.loadUrl(context, data.imageUrl, view.findViewById<ImageView>(R.id.iv_img))
            // The click handler reads data.contentUrl from the model passed to this bind call.
            ViewEvents.throttledClicks(view.findViewById<ImageView>(R.id.iv_img))
                .subscribe {
                    openContentUrl(data.contentUrl)
                }
        }
        if (!StringUtils.isNullOrEmpty(data.nickName) && !StringUtils.isNullOrEmpty(data.systemContent)) {
            // 以昵称为界拆成前后两段，昵称部分单独做成可点击的链接
            val values = data.systemContent?.split(data.nickName!!, limit = 2)

            val headString = if(values.isNullOrEmpty()){
                data.systemContent?:""
            }else{
                values[0]
            }

            val endString = if(values != null && values.size >= 2){
                values[1]
            }else{
                ""
            }

            val businessQrcodeContent = SpannableStringBuilder(headString)
            val string = SpannableString(data.nickName)
            val clickableSpan: ThrottledClickSpan = ThrottledClickSpan()
            clickableSpan.setColor(context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_FF4A8BFF))
            clickableSpan.setUnderline(true)
            clickableSpan.setOnClick {
                openContentUrl(data.contentUrl)
            }
            // The span covers the whole nickname, so only that segment reacts to taps.
            string.setSpan(clickableSpan, 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            businessQrcodeContent.append(string).append(endString)
            view.findViewById<TextView>(R.id.tvContent).text = businessQrcodeContent
            // Without LinkMovementMethod the TextView does not deliver taps to the clickable span.
            view.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * A null or empty link does nothing, not even tracking.
     */
    private fun openContentUrl(contentUrl: String?) {
        if(!StringUtils.isNullOrEmpty(contentUrl)){
            //埋点
            val serverSysMsgClickEvent = ServerSysMsgClickEvent()
            serverSysMsgClickEvent.contentUrl = contentUrl
            TrackerManager.getInstance().track(serverSysMsgClickEvent)
            if (contentUrl?.startsWith("http", true) == true)  {
                val path = Uri.parse(contentUrl).path
                if(path?.endsWith("apk", ignoreCase = true) == true) {
                    onDownloadClick.invoke(contentUrl?:"")
                } else {
                    SGSchemeManage.execute(context, Uri.parse(contentUrl))
                }
            } else if(TextUtils.isDigitsOnly(contentUrl)) {
                getService().jumpToUserProfile(contentUrl!!.toLong())
            } else {
                SGSchemeManage.execute(context, Uri.parse(contentUrl))
            }
        }
    }
}
