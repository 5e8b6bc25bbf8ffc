/*
 * Binds a row for a video gift the current user sent by setting one text view to the you_send
 * resource followed by the gift name. Only the name is read from the model; no status, worth or
 * icon is shown.
 */
package app.im.chat.gift.holder

import android.annotation.SuppressLint
import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.gift.model.GiftImageModel
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyVideoGiftModelView

class MyVideoGiftViewHolder(item: ItemMyVideoGiftModelView, private val onResend: (String, Long) -> Unit) :
    AbstractImChatPresenter<ItemMyVideoGiftModelView, GiftImageModel>(item) {
    @SuppressLint("SetTextI18n")
    override fun bind(data: GiftImageModel) {
        itemView.findViewById<TextView>(R.id.tv_video_gift_content).setText(context.getString(R.string.you_send) + data.name)
    }

}
