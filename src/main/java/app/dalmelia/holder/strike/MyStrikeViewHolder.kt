/*
 * Fills a chat row for a strike message sent by the local user. It loads the avatar, adds an
 * optional head background from `title`, and sets the system content. It also shows a
 * delivery-status label and opens the message's homepage through jumpHomePage when the avatar is
 * tapped. The label appears only for a message that has an id and sendStatus 0. It reads as read
 * once that id is at or below chatId.
 */
package app.dalmelia.holder.strike

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.strike.ItemMyStrikeModelView
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import app.im.strike.StrikeModel
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter

class MyStrikeViewHolder(
    view: ItemMyStrikeModelView,
) : AbstractImChatPresenter<ItemMyStrikeModelView, StrikeModel>(view) {
    override fun bind(data: StrikeModel) {
        val userModel = data.userMModel

        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            userModel?.portrait,
            when (ProfilePresenter.getInstance().isFemale()) {
                // This mapping is the reverse of the other-side rows: 1 for a female profile,
                // otherwise 2.
                true -> 1
                else -> 2
            },
            view.findViewById<PortraitView>(R.id.portraitView).getPortrait(),
        )

        if (title.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(
                context,
                title,
                view.findViewById<PortraitView>(R.id.portraitView).getHeadBg(),
            )
        }
        // A null msgId is folded to -1, which counts as having no id, and the label is hidden.
        // INVISIBLE keeps the label's space, so the row does not shift between states.
        if ((data.msgId ?: -1L) != -1L && data.sendStatus == 0) {
            view.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.VISIBLE
            // Example with chatId 100: msgId 95 shows "已读", msgId 105 shows "已接收", and msgId 100
            // counts as read.
            if ((data.msgId ?: -1L) <= chatId) {
                view.findViewById<TextView>(R.id.tv_message_send_status).text = "已读"
            } else {
                view.findViewById<TextView>(R.id.tv_message_send_status).text = "已接收"
            }
        } else {
            view.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.tvContent).text = data.systemContent
        // The click handler captures the data from this bind, so the homepage it opens belongs to
        // the message currently shown.
        ViewClickHelper.clicks(view.findViewById<PortraitView>(R.id.portraitView))
            .subscribe {
                activity.jumpHomePage(data)
            }
    }
}
