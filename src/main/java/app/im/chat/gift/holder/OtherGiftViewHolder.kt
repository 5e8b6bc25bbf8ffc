/*
 * Binds a chat row for a gift received from another user: the portrait from data.userMModel, an
 * optional head background loaded from otherTitle, the send_you resource plus the gift name, its
 * worth and its icon. It mirrors the sent layout of MyGiftViewHolder but has no sending state,
 * status view or resend callback. Every bind wires the portrait click to jumpHomePage.
 */
package app.im.chat.gift.holder

import android.widget.ImageView
import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.gift.model.GiftImageModelAlt
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherGiftModelView

class OtherGiftViewHolder(item: ItemOtherGiftModelView) :
    AbstractImChatPresenter<ItemOtherGiftModelView, GiftImageModelAlt>(item) {
    override fun bind(data: GiftImageModelAlt) {
        // The gender flag is the reverse of MyGiftViewHolder: 2 when the profile presenter reports
        // male, otherwise 1.
        ImageLoadUtils.loadPortrait(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isMale) 2 else 1,
            itemView.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        if (otherTitle.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadImage(
                context,
                otherTitle, itemView.findViewById<PortraitView>(R.id.portraitView).headBg
            )
        }
        itemView.findViewById<TextView>(R.id.tv_gift_name).text = context.getString(R.string.send_you) + data.name
        itemView.findViewById<TextView>(R.id.tv_gift_worth).text =
            context.getString(R.string.value) + data.worth + context.getString(R.string.gold)
        // The ic_gift_loading placeholder shows until iconUrl finishes loading.
        ImageLoadUtils.loadImageWithPlaceholder(context, data.iconUrl, itemView.findViewById<ImageView>(R.id.iv_gift_icon), R.drawable.ic_gift_loading)
        ViewClickHelper.throttledClicks(itemView.findViewById<PortraitView>(R.id.portraitView)).subscribe {
            jumpHomePage(activity, data)
        }
    }
}
