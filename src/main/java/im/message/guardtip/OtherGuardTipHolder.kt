/*
 * Same as MyGuardTipHolder, but for ItemOtherGuardTipModelView rows and FreeMsgTipVariant data:
 * bindData only copies the data's content into the row's tvContent text view.
 */
package im.message.guardtip

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.freemsgtip.FreeMsgTipVariant
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.guard.ItemOtherGuardTipModelView

class OtherGuardTipHolder(view: ItemOtherGuardTipModelView) :
    AbstractImChatPresenter<ItemOtherGuardTipModelView, FreeMsgTipVariant>(view) {
    override fun bindData(data: FreeMsgTipVariant) {
        itemView.findViewById<TextView>(R.id.tvContent).text = data.content
    }
}
