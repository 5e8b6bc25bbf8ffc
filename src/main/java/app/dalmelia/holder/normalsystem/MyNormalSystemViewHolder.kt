/*
 * Fills a chat row for a normal system message sent by the local user. The content and button text
 * come from the NormalSystemModel. A boolean flag in the common config store decides whether the
 * button shows. Tapping the button sets the shared ChatStateHolder.isConnected flag and then runs
 * the onVideoClick callback supplied by whoever built this holder.
 */
package app.dalmelia.holder.normalsystem

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.normalsystem.ItemMyNormalSystemModelView
import app.im.normalsystem.NormalSystemModel
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.user.profile.ViewClickHelper
import app.util.AppConfig
import h.h0.a.l0.chat.ChatStateHolder

class MyNormalSystemViewHolder(
    view: ItemMyNormalSystemModelView,
    private val onVideoClick: () -> Unit,
) : AbstractImChatPresenter<ItemMyNormalSystemModelView, NormalSystemModel>(view) {
    override fun bind(data: NormalSystemModel) {
        view.findViewById<TextView>(R.id.tvContent).text = data.content
        view.findViewById<TextView>(R.id.tv_go_video).text =
            data.button_content ?: ""
        ViewClickHelper.clicks(view.findViewById<TextView>(R.id.tv_go_video))
            .subscribe {
                // The flag is set before the callback, so any code that onVideoClick runs already
                // sees the connected state.
                ChatStateHolder.isConnected = true
                onVideoClick()
            }
        // The lookup defaults to false, so the button stays GONE and takes no layout space unless
        // the config turns the flag on.
        if (
            AppConfig.commonStore.getBoolean(
                AppConfig.ConfigValues.instance.femaleShowIntimacyUnlimitedNotifyButton,
                false,
            )
        ) {
            view.findViewById<TextView>(R.id.tv_go_video).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tv_go_video).visibility = View.GONE
        }
    }
}
