/*
 * Binds a new-style system message row by writing the LabeledRef's name into its text view;
 * nothing else in the row changes.
 */
package im.holder.system

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.payload.LabeledRef
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.system.ImChatNewSysModelView

class NewSystemMsgHolder(view: ImChatNewSysModelView) :
    AbstractImChatPresenter<ImChatNewSysModelView, LabeledRef>(view) {

    override fun bind(data: LabeledRef) {
        itemView.findViewById<TextView>(R.id.text).text = data.name
    }
}
