/*
 * Binds a system tip row for tips from the other side by copying SystemTipModelVariant.content
 * into tvSystemTip. No other view state is set, so recycled rows show only the new content.
 */
package im.holder.systemtip

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.systemtip.SystemTipModelVariant
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.systemtip.ItemOtherSystemTipModelView

/**
 * 别人发送的
 */
class OtherSystemTipHolder(view: ItemOtherSystemTipModelView) :
    AbstractImChatPresenter<ItemOtherSystemTipModelView, SystemTipModelVariant>(view) {
    override fun bind(data: SystemTipModelVariant) {
        itemView.findViewById<TextView>(R.id.tvSystemTip).text = data.content
    }

}
