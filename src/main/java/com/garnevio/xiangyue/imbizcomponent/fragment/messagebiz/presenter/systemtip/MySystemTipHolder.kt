/*
 * Binds a system tip row by putting the tip's content text into the content label; the row has no
 * click action.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.systemtip

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.systemtip.ItemMySystemTipModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.systemtip.SystemTipModel

class MySystemTipHolder(view: ItemMySystemTipModelView) :
    AbstractImChatPresenter<ItemMySystemTipModelView, SystemTipModel>(view) {
    override fun bindData(data: SystemTipModel) {
        // If the layout has no tvContent view, the text is not set.
        itemView.findViewById<TextView>(R.id.tvContent)?.text = data.content
    }
}
