/*
 * Fills a chat row for a normal system message from the other party, using
 * NormalSystemModelVariant. It follows the same steps as MyNormalSystemViewHolder: content and
 * button text come from the model, and a common-store config flag controls whether the button
 * shows. A tap sets the shared ChatStateHolder.isConnected and then calls onVideoClick.
 */
package app.dalmelia.holder.normalsystem

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.normalsystem.ItemOtherNormalSystemModelView
import app.im.normalsystem.NormalSystemModelVariant
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.user.profile.ViewClickHelper
import app.util.AppConfig
import h.h0.a.l0.chat.ChatStateHolder

class OtherNormalSystemViewHolder(
    view: ItemOtherNormalSystemModelView,
    private val onVideoClick: () -> Unit,
) : AbstractImChatPresenter<ItemOtherNormalSystemModelView, NormalSystemModelVariant>(view) {
    override fun bind(data: NormalSystemModelVariant) {
        view.findViewById<TextView>(R.id.tvContent).text = data.content
        view.findViewById<TextView>(R.id.tv_go_video).text =
            data.button_content ?: ""
        ViewClickHelper.clicks(view.findViewById<TextView>(R.id.tv_go_video))
            .subscribe {
                // The shared flag is written first, so whatever onVideoClick triggers reads it as
                // connected.
                ChatStateHolder.isConnected = true
                onVideoClick()
            }
        // If the config holds no value, the false default hides the button with GONE, which also
        // removes its space from the row.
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
