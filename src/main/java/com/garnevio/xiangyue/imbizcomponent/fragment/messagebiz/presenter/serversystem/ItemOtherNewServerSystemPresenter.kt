/*
 * Binds one incoming server-system chat row. It loads the peer avatar, sets the content text,
 * shades the background by whether the message is newer than the last sync time, and chooses
 * between two layouts. With a first photo, the nickname and the rest of the content go into
 * separate text views beside a rounded image. Without one, the nickname inside the content becomes
 * a clickable span. The row click and the nickname span both route contentUrl the same way, and
 * bind resets visibility, color and movementMethod on every call so a reused view keeps no earlier
 * row's state.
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
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.serversystem.ItemOtherNewServerSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.servicesystem.ImChatOthersServerSystemModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.ImBasePresenter
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import app.util.StringUtils
import app.config2.AppConstants
import app.span.ThrottledClickSpan

/**
 * onDownloadClick gets the full contentUrl when its path ends in "apk"; the download itself is
 * left to the caller.
 */
class ItemOtherNewServerSystemPresenter(
    view: ItemOtherNewServerSystemModelView,
    private val onDownloadClick: (contentUrl: String) -> Unit
) :
    ImBasePresenter<ItemOtherNewServerSystemModelView, ImChatOthersServerSystemModel>(view) {

    override fun bind(data: ImChatOthersServerSystemModel) {
        // The avatar variant passed is 2 when the profile uses the secondary avatar, otherwise 1.
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.peerLogo,
            if (ProfilePresenter.getInstance().useSecondaryAvatar()) 2 else 1,
            view.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        // http(s) links to an .apk are downloaded, digit-only content is a user id, anything else is opened as a scheme
        ViewClickHelper.throttledClicks(view.findViewById<ItemOtherNewServerSystemModelView>(R.id.cl_new_server)).subscribe {
            if (!StringUtils.isNullOrEmpty(data.contentUrl)) {
                if (data.contentUrl?.startsWith("http", true) == true) {
                    val url = Uri.parse(data.contentUrl)
                    // Only the parsed path is tested, so "?file=a.apk" in the query does not
                    // count, while a path ending "/myapk" does.
                    if (url.path?.endsWith("apk", true) == true) {
                        onDownloadClick(data.contentUrl ?: "")
                    } else {
                        SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                    }
                } else {
                    if (TextUtils.isDigitsOnly(data.contentUrl)) {
                        // The emptiness check above means contentUrl is non-null at this point.
                        getService().jumpToUserProfile(data.contentUrl!!.toLong())
                    } else {
                        SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                    }
                }
            }
        }
        view.findViewById<TextView>(R.id.tvContent).text = data.systemContent
        view.findViewById<TextView>(R.id.tvContent).movementMethod = null
        // Messages created after AppConstants.lastSyncTime get the F8F8F8 shade, and older ones
        // white.
        if (data.createTime > AppConstants.lastSyncTime) {
            view.setBackgroundColor(context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_F8F8F8))
        } else {
            view.setBackgroundColor(context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_white))
        }
        if (!StringUtils.isNullOrEmpty(data.peerFirstPhoto)) {
            view.findViewById<TextView>(R.id.tvChildContent).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_first_photo).visibility = View.VISIBLE
            // In the photo layout, tvContent shows only the nickname in blue.
            view.findViewById<TextView>(R.id.tvContent).text = data.nickName ?: ""
            view.findViewById<TextView>(R.id.tvContent).setTextColor(context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_FF4A8BFF))
            // Every case-sensitive occurrence of the nickname is removed, e.g. nickname "Ann" with
            // "Ann liked your photo" gives " liked your photo".
            view.findViewById<TextView>(R.id.tvChildContent).text = data.systemContent?.replace(data.nickName ?: "", "", false)
            ImageLoadUtils.loadRoundedImage(
                context,
                data.peerFirstPhoto,
                5,
                view.findViewById<ImageView>(R.id.iv_first_photo)
            )
        } else {
            view.findViewById<TextView>(R.id.tvChildContent).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_first_photo).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvContent).setTextColor(context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_black))
            // If either value is empty, tvContent keeps the plain systemContent set earlier.
            if (!StringUtils.isNullOrEmpty(data.nickName) && !StringUtils.isNullOrEmpty(data.systemContent)) {
                // limit = 2 splits at the first occurrence only, e.g. "Ann invited Ann" gives ["",
                // " invited Ann"], and a content without the nickname gives a one-element list.
                val text = data.systemContent?.split(data.nickName!!, limit = 2)
                val sb = SpannableStringBuilder(if (!text.isNullOrEmpty()) text[0] else data.systemContent ?: "")
                val nicknameSpan = SpannableString(data.nickName)
                val throttledClickSpan = ThrottledClickSpan()
                throttledClickSpan.color = context.resources.getColor(com.garnevio.xiangyue.finance.R.color.color_FF4A8BFF)
                throttledClickSpan.isUnderline(false)
                // Tapping the nickname follows the same routing as tapping the row.
                throttledClickSpan.setOnSpanClick {
                    if (!StringUtils.isNullOrEmpty(data.contentUrl)) {
                        if (data.contentUrl?.startsWith("http", true) == true) {
                            val url = Uri.parse(data.contentUrl)
                            if (url.path?.endsWith("apk", true) == true) {
                                onDownloadClick(data.contentUrl ?: "")
                            } else {
                                SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                            }
                        } else {
                            if (TextUtils.isDigitsOnly(data.contentUrl)) {
                                getService().jumpToUserProfile(data.contentUrl!!.toLong())
                            } else {
                                SGSchemeManage.execute(context, Uri.parse(data.contentUrl))
                            }
                        }
                    }
                }
                nicknameSpan.setSpan(
                    throttledClickSpan, 0,
                    nicknameSpan.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                sb.append(nicknameSpan)
                // The second part is appended only when the nickname was found, so a missing
                // nickname makes the row read the whole content followed by the nickname.
                sb.append(if (!text.isNullOrEmpty() && text.size == 2) text[1] else "")
                view.findViewById<TextView>(R.id.tvContent).text = sb
                // Clicks reach a ClickableSpan in a TextView only while a LinkMovementMethod is
                // set.
                view.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
