/*
 * Binds a row for a video gift received from another user by setting one text view to the send_you
 * resource followed by the gift name; no portrait, icon or status is bound.
 */
package app.im.chat.gift.holder

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.gift.model.GiftImageModelAlt
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherVideoGiftModelView

class OtherVideoGiftViewHolder(item: ItemOtherVideoGiftModelView) :
    AbstractImChatPresenter<ItemOtherVideoGiftModelView, GiftImageModelAlt>(item) {
    override fun bind(data: GiftImageModelAlt) {
        itemView.findViewById<TextView>(R.id.tv_video_gift_content).setText(context.getString(R.string.send_you) + data.name)
    }

}
