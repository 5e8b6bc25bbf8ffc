/*
 * Binds a say-hello tip list item, choosing one of two layouts by comparing the model's targetId,
 * as a string, with "1028". In that case it shows the interaction group: an avatar, a content line
 * that starts with a clickable nickname, and a reply button. The avatar and the nickname open the
 * peer's profile, and the button posts a tracking event and then opens chat settings. Otherwise
 * only the plain tip text is shown, and both branches set visibility on both views, so the result
 * never depends on an earlier bind of the same view.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.sayhello

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.event.bus.EventPoster
import app.time.format.TimeFormatter
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.track.code.TrackInteractiveMessage
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.sayhello.SayHelloTipModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.sayhello.SayHelloTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.ImBasePresenter
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.click as onSingleClick
import app.support.AppContext
import app.span.ThrottledClickSpan
import com.blankj.utilcode.util.ActivityUtils

class SayHelloTipPresenter(view: SayHelloTipModelView) :
    ImBasePresenter<SayHelloTipModelView, SayHelloTipModel>(view) {

    /**
     * Interpolating targetId into a string lets the check match whatever its type is, as long as
     * it prints as "1028".
     */
    override fun bind(model: SayHelloTipModel) {
        // 互动消息
        if ("${model.targetId}" == "1028") {
            itemView.findViewById<Group>(R.id.interaction_msg_group).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_say_hello_tip).visibility = View.GONE

            // The placeholder argument is picked by the profile preference flag, 2 when it is set
            // and 1 otherwise.
            ImageLoadUtils.loadAvatarWithPlaceholder(
                context,
                model.peer_logo,
                if (ProfilePresenter.getInstance().prefersAltPlaceholder()) 2 else 1,
                itemView.findViewById<PortraitView>(R.id.user_iv).portrait
            )
            // Only type 1 gets the "去看看" label, and every other type, null included, gets "回复".
            itemView.findViewById<TextView>(R.id.user_reply).text =
                if (model.type == 1) "去看看" else "回复"
            itemView.findViewById<PortraitView>(R.id.user_iv).onSingleClick {
                // A missing peer_uid falls back to 0L, so the jump still happens with id 0.
                getService().jumpToUserProfile(model.peer_uid ?: 0L)
            }

            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan
            // below, and the nickname link would do nothing.
            itemView.findViewById<TextView>(R.id.user_content).movementMethod =
                LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(R.id.user_content).apply {
                val builder = SpannableStringBuilder()
                // 超链接的文字
                val string: SpannableString = SpannableString(model.nick_name ?: "")
                val clickableSpan = ThrottledClickSpan()
                clickableSpan.color =
                    AppContext.getApplication().getResources()
                        .getColor(com.garnevio.xiangyue.finance.R.color.color_FF4A8BFF)
                clickableSpan.isUnderline = false
                clickableSpan.setOnSpanClick {
                    //点击超链接后的动作
                    getService().jumpToUserProfile(model.peer_uid ?: 0L)
                }
                // The span covers the whole nickname, so an empty or null nick_name gives a
                // zero-length span with nothing to tap.
                string.setSpan(
                    clickableSpan, 0, string.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                // Every occurrence of the nickname is removed from the content before it is
                // appended after the linked name. For example, nick "Ann" and content "Ann liked
                // you" become a linked "Ann" followed by " liked you".
                builder.append(model.content?.replace(model.nick_name ?: "", "") ?: "")
                text = builder
            }

            itemView.findViewById<TextView>(R.id.user_reply).onSingleClick {
                val params = ChatComeParams(
                    model.peer_uid ?: 0L,
                    1,
                    model.nick_name ?: "",
                    model.peer_logo ?: ""
                )
                // The activity is looked up from the item's context, and nothing, tracking
                // included, happens unless isActivityAlive accepts it.
                val activity = ActivityUtils.getActivityByContext(itemView.context)
                if (ActivityUtils.isActivityAlive(activity)) {
                    //点击埋点上报
                    if (model?.type == 0) {
                        EventPoster.post(
                            TrackInteractiveMessage(
                                0,
                                TimeFormatter.formatNow() ?: "",
                                model.peer_uid.toString()
                            )
                        )
                    } else {
                        EventPoster.post(
                            TrackInteractiveMessage(
                                1,
                                TimeFormatter.formatNow() ?: "",
                                model.peer_uid.toString()
                            )
                        )
                    }
                    // activity is forced non-null here, which relies on the alive check above
                    // having passed.
                    getService().jumpToChatSetting(activity!!, params)
                }
            }
        } else {
            itemView.findViewById<Group>(R.id.interaction_msg_group).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_say_hello_tip).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_say_hello_tip).text = model.content

        }
    }

}
