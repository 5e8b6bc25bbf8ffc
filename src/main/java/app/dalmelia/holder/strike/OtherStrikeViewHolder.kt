/*
 * Fills a chat row for a strike message from the other party, using StrikeModelVariant. The avatar
 * is loaded with a placeholder chosen by the viewer's gender, and `subtitle` can add a head
 * background. Tapping the avatar opens the homepage for the message through jumpHomePage. Unlike
 * MyStrikeViewHolder, this row has no delivery-status label and simply shows the system content.
 */
package app.dalmelia.holder.strike

import android.widget.TextView
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.strike.ItemOtherStrikeModelView
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import app.im.strike.StrikeModelVariant
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter

class OtherStrikeViewHolder(
    view: ItemOtherStrikeModelView,
) : AbstractImChatPresenter<ItemOtherStrikeModelView, StrikeModelVariant>(view) {
    override fun bind(data: StrikeModelVariant) {
        val userModel = data.userMModel

        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            userModel?.portrait,
            when (ProfilePresenter.getInstance().isFemale()) {
                // The placeholder is 2 for a female profile and 1 otherwise, the reverse of
                // MyStrikeViewHolder.
                true -> 2
                else -> 1
            },
            view.findViewById<PortraitView>(R.id.portraitView).getPortrait(),
        )

        // Setting the head background on or off in both branches keeps an earlier bind's state
        // from lingering on this view.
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
        // The subscription captures this bind's data, so the jump uses the message currently
        // displayed.
        ViewClickHelper.clicks(view.findViewById<PortraitView>(R.id.portraitView))
            .subscribe {
                activity.jumpHomePage(data)
            }
        view.findViewById<TextView>(R.id.tvContent).text = data.systemContent
    }
}
