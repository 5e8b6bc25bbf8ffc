package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.actions

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemOthersActionsModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.actions.model.ChatActionsModelAlt

class OthersActionsHolder(view: ItemOthersActionsModelView) :
    AbstractImChatPresenter<ItemOthersActionsModelView, ChatActionsModelAlt>(view) {
    override fun bindData(data: ChatActionsModelAlt) {
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.systemContent
    }
}
