/*
 * Binds a ChatTextModel to a group message row by loading the avatar and showing the nick and
 * text. It also wires the portrait: a tap passes userMModel to the portraitClick callback, and a
 * long press opens the home page through jumpHomePage. bind and both handlers first let an
 * installed Robust patch take the call.
 */
package app.dalmelia.group.text.others

import android.view.View
import android.widget.TextView
import app.dalmelia.model.text.ChatTextModel
import app.media.ImageLoadUtils
import app.ui.base.holder.BaseItemHolder
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemGroupOthersMsgModelView
import im.model.BaseUserInfo

class GroupOthersMsgHolder(
    view: ItemGroupOthersMsgModelView,
    val portraitClick: (userInfo: BaseUserInfo) -> Unit,
) :
    BaseItemHolder<ItemGroupOthersMsgModelView, ChatTextModel>(view) {
    override fun bind(data: ChatTextModel) {
        // If a Robust patch claims bind, the patch has done the binding and nothing below runs.
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 2146, arrayOf<Class<*>>(ChatTextModel::class.java), Void::class.java).isSupported) {
            return
        }
        // The third argument is 2 when avatar style is disabled and 1 otherwise; a null userMModel
        // passes a null portrait.
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.userMModel?.portrait,
            if (!ProfilePresenter.getInstance().isAvatarStyleEnabled()) 2 else 1,
            itemView.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        itemView.findViewById<TextView>(R.id.name).text = data.userMModel?.nick
        // Taps arrive through ViewEvents.throttledClicks rather than a plain listener, and each
        // delivered tap reaches portraitClick.
        ViewEvents.throttledClicks(itemView.findViewById<PortraitView>(R.id.portraitView))
            .subscribe {
                if (PatchProxy.proxy(arrayOf<Any?>(this, data, it), null, changeQuickRedirect, true, 2147, arrayOf<Class<*>>(GroupOthersMsgHolder::class.java, ChatTextModel::class.java, Unit::class.java), Void::class.java).isSupported) {
                    return@subscribe
                }
                // A tap while userMModel is null is ignored.
                data.userMModel?.let { portraitClick.invoke(it) }
            }
        itemView.findViewById<PortraitView>(R.id.portraitView).setOnLongClickListener {
            // When a patch is installed, its Boolean becomes the return value; otherwise the home
            // page opens and true consumes the press.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, data, it), null, changeQuickRedirect, true, 2148, arrayOf<Class<*>>(GroupOthersMsgHolder::class.java, ChatTextModel::class.java, View::class.java), Boolean::class.javaObjectType)
            if (result.isSupported) {
                return@setOnLongClickListener result.result as Boolean
            }
            activity.jumpHomePage(data)
            true
        }
        // The message body comes straight from data.text without formatting.
        itemView.findViewById<TextView>(R.id.tvContent).text = data.text
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
