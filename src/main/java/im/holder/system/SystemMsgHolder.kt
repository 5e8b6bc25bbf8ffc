/*
 * Binds a system message row by putting the LabeledRef's name into the row's text view. A null
 * name leaves the text empty, and binding changes nothing else.
 */
package im.holder.system

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.payload.LabeledRef
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.system.ImChatSysModelView

class SystemMsgHolder(view: ImChatSysModelView) :
    AbstractImChatPresenter<ImChatSysModelView, LabeledRef>(view) {

    override fun bind(data: LabeledRef) {
        itemView.findViewById<TextView>(R.id.text).text = data.name
    }
}
