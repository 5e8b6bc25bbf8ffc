package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.actions

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemMyActionsModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.actions.model.ChatActionsModel

class MyActionsHolder(view: ItemMyActionsModelView) :
    AbstractImChatPresenter<ItemMyActionsModelView, ChatActionsModel>(view) {
    override fun bindData(data: ChatActionsModel) {
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.systemContent
    }
}
