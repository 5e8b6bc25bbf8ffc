/*
 * Binds the user's own system tip row by copying SystemTipModel.content into tvSystemTip. This is
 * the counterpart of OtherSystemTipHolder, with a different model type and item view.
 */
package im.holder.systemtip

import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.systemtip.SystemTipModel
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.systemtip.ItemMySystemTipModelView

/**
 * 自己发送的
 */
class SystemTipHolder(view: ItemMySystemTipModelView) :
    AbstractImChatPresenter<ItemMySystemTipModelView, SystemTipModel>(view) {
    override fun bind(data: SystemTipModel) {
        itemView.findViewById<TextView>(R.id.tvSystemTip).text = data.content
    }

}
