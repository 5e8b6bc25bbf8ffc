/*
 * Binds the peer's free-message tip row: its content text goes into the label, and a tap anywhere
 * on the row calls the recharge callback.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.freemsgtip

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.freemsgtip.ItemOtherFreeMsgTipModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.tip.model.ChatFreeTipModelAlt

class ItemOtherFreeMsgTipPresenter(view: ItemOtherFreeMsgTipModelView,
    private val onRecharge: () -> Unit) :
    AbstractImChatPresenter<ItemOtherFreeMsgTipModelView, ChatFreeTipModelAlt>(view) {
    override fun bindData(data: ChatFreeTipModelAlt) {
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.content
        // This sets the whole row's listener again on each bind, so every reused row keeps the
        // recharge action.
        itemView.setOnClickListener { onRecharge() }
    }
}
