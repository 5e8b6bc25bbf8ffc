/*
 * Binds a FreeMsgTip into an ItemMyGuardTipModelView row: the bindData override only copies the
 * tip's content into the tvContent text view.
 */
package im.message.guardtip

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.freemsgtip.FreeMsgTip
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.guard.ItemMyGuardTipModelView

class MyGuardTipHolder(view: ItemMyGuardTipModelView) :
    AbstractImChatPresenter<ItemMyGuardTipModelView, FreeMsgTip>(view) {
    override fun bindData(data: FreeMsgTip) {
        itemView.findViewById<TextView>(R.id.tvContent).text = data.content
    }
}
