/*
 * Binds a guard tip row from the peer by putting the tip's content text into the content label;
 * the row has no click action.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.guard

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.guard.ItemOtherGuardTipModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.freemsgtip.FreeMsgTipVariant

class ChatGuardOtherHolder(view: ItemOtherGuardTipModelView) :
    AbstractImChatPresenter<ItemOtherGuardTipModelView, FreeMsgTipVariant>(view) {
    override fun bindData(data: FreeMsgTipVariant) {
        // If the layout has no tvContent view, nothing is shown.
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.content
    }
}
