/*
 * Binds an ImgModelVariant into an ItemOtherImgModelView row: avatar, optional head background
 * from subtitle, sized rounded image, and clicks to the profile and photo viewer. It also shows an
 * income label fed once per bind from the shared ChatStateHolder.messageLiveData. The observer is
 * kept in a field so each rebind can detach the previous one before attaching a new one.
 */
package im.message.image

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import h.h0.a.l0.chat.ChatStateHolder
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.media.ImageLoadUtils
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.img.ImgModelVariant
import app.ui.view.setGone
import app.view.listener.DebouncedClickListener
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity
import com.garnevio.xiangyue.imbizcomponent.dialog.MoneyRuleDialog
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemOtherImgModelView
import androidx.lifecycle.Observer

class OtherImageHolder(view: ItemOtherImgModelView) : AbstractImChatPresenter<ItemOtherImgModelView, ImgModelVariant>(view) {
    /**
     * This holds the observer from the latest bind, so the next bind or the observer itself can
     * remove it from messageLiveData.
     */
    lateinit var chatImTextObserve: Observer<String>

    override fun bindData(data: ImgModelVariant) {
        // The mapping is reversed from MyImageHolder: 2 when the current user is male, else 1.
        ImageLoadUtils.loadAvatarWithPlaceholder(context, data.userMModel?.portrait, if (ProfilePresenter.getInstance().isMale()) 2 else 1, itemView.findViewById<PortraitView>(R.id.portraitView).portrait)

        // An empty subtitle turns the head background off. Otherwise the subtitle is loaded as a
        // URL into headBg.
        if (subtitle.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(context, subtitle, itemView.findViewById<PortraitView>(R.id.portraitView).headBg)
        }
        // Shows the first income value received, then stops observing
        if (this::chatImTextObserve.isInitialized) ChatStateHolder.messageLiveData.removeObserver(chatImTextObserve)
        chatImTextObserve = Observer<String> {
            // setGone receives whether the value is blank, and the text becomes the value prefixed
            // with "+". For example, "5" shows as "+5".
            itemView.findViewById<TextView>(R.id.tv_income).setGone(it.isBlank())
            itemView.findViewById<TextView>(R.id.tv_income).text = "+${it}"
            ChatStateHolder.messageLiveData.removeObserver(chatImTextObserve)
        }
        // observeForever is not tied to a lifecycle. If messageLiveData already holds a value, it
        // is delivered right away. Otherwise the observer stays registered until a value arrives
        // or the next bind removes it.
        ChatStateHolder.messageLiveData.observeForever(chatImTextObserve)
        itemView.findViewById<TextView>(R.id.tv_income).throttledClicks().subscribe {
            // Tapping the income label opens MoneyRuleDialog.
            MoneyRuleDialog.show(context)
        }
        // The size is applied only when both dimensions are non-zero, the same rule as
        // MyImageHolder.
        if (data.width != 0 && data.height != 0) {
            itemView.findViewById<ImageView>(R.id.img).layoutParams.width = data.width
            itemView.findViewById<ImageView>(R.id.img).layoutParams.height = data.height
        }

        ImageLoadUtils.loadRoundedImageWithPlaceholder(context, data.img, 12, itemView.findViewById<ImageView>(R.id.img), R.drawable.shape_place_holder)
        itemView.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe {
            activity.jumpHomePage(data)
        }
        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Opens the photo viewer with this row's image URL.
                PhotoViewActivity.start(context, data.img!!)
            }
        })
    }

}
