/*
 * Binds the user's own free-message tip row: its text goes into the content label, and a tap
 * anywhere on the row calls the recharge callback.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.freemsgtip

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.freemsgtip.ItemMyFreeMsgTipModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.tip.model.ChatFreeTipModel

class ItemMyFreeMsgTipPresenter(view: ItemMyFreeMsgTipModelView,
    private val onRecharge: () -> Unit) :
    AbstractImChatPresenter<ItemMyFreeMsgTipModelView, ChatFreeTipModel>(view) {
    override fun bindData(data: ChatFreeTipModel) {
        // If the layout has no tvContent, the text stays unset, but the row can still be tapped.
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.content
        itemView.setOnClickListener { onRecharge() }
    }
}
