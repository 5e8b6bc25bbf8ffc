/*
 * Binds a text message from the other party into a chat row. It loads the sender's avatar and
 * optional head background, fills and styles the content bubble, and wires taps on the avatar and
 * on the income tag. The income tag is fed by the shared ChatStateHolder.messageLiveData: bind()
 * registers a new forever-observer, which fills the tag from the first value it gets and then
 * unregisters itself.
 */
package im.chat.holder.text

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import h.h0.a.l0.chat.ChatStateHolder
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.event.bus.EventPoster
import app.time.format.ImIncomeTipsClick
import app.media.ImageLoadUtils
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import h.h0.a.q0.i.k4.model.text.ChatTextIdModel
import app.ui.view.setGone
import helper.core.app.base.device.utils.DensityUtils
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.dialog.MoneyRuleDialog
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView

class OtherTextMsgHolder(view: ItemOthersMsgModelView) :
    AbstractImChatPresenter<ItemOthersMsgModelView, ChatTextIdModel>(view) {

    /**
     * Holds the observer registered by the latest bind(); removal needs this exact instance, and
     * the field stays uninitialized until the first bind().
     */
    private lateinit var chatImTextObserve: Observer<String>

    // Shows the income once, then stops listening
    private fun updateIncome(income: String) {
        // Visibility follows whether the value is blank; the text then gets a plus prefix, so "12"
        // is shown as "+12".
        view.findViewById<TextView>(R.id.tv_income).setGone(income.isBlank())
        view.findViewById<TextView>(R.id.tv_income).text = "+$income"
        // observeForever() has no lifecycle owner, so the observer is detached here or when bind()
        // replaces it.
        ChatStateHolder.messageLiveData.removeObserver(chatImTextObserve)
    }

    private fun showMoneyRule() {
        MoneyRuleDialog.show(context)
        EventPoster.post(ImIncomeTipsClick())
    }

    private fun openUserProfile(data: ChatTextIdModel) {
        activity.jumpHomePage(data)
    }

    override fun bind(data: ChatTextIdModel) {
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isMale()) 2 else 1,
            view.findViewById<PortraitView>(R.id.portraitView).portrait
        )

        // A null or empty subtitle turns the head background off; otherwise it is turned on and
        // loaded from that value.
        if (subtitle.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(context, subtitle, view.findViewById<PortraitView>(R.id.portraitView).headBg)
        }

        // The isInitialized check covers the first bind(); on later binds of a recycled holder it
        // drops the earlier observer, so only one stays attached.
        if (this::chatImTextObserve.isInitialized) ChatStateHolder.messageLiveData.removeObserver(chatImTextObserve)
        chatImTextObserve = Observer { s -> updateIncome(s) }
        // observeForever delivers the current LiveData value at once if one is set, so the tag can
        // be filled, and the observer already removed, before bind() returns.
        ChatStateHolder.messageLiveData.observeForever(chatImTextObserve)

        view.findViewById<TextView>(R.id.tv_income).throttledClicks().subscribe { showMoneyRule() }
        view.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe { openUserProfile(data) }

        view.findViewById<TextView>(R.id.tvContent).setOnTouchListener(OtherTextTouchListener())
        view.findViewById<TextView>(R.id.tvContent).text = data.text

        if (data.isGuard) {
            view.findViewById<TextView>(R.id.tvContent).setBackgroundResource(R.drawable.bg_other_guard)
            // Padding is set after the background because a background drawable with its own
            // padding replaces the view's padding. Both branches set both values, so a recycled
            // row never keeps the other style.
            view.findViewById<TextView>(R.id.tvContent).setPaddingRelative(
                DensityUtils.dp2px(20f),
                DensityUtils.dp2px(18f),
                DensityUtils.dp2px(22f),
                DensityUtils.dp2px(18f)
            )
        } else {
            view.findViewById<TextView>(R.id.tvContent).setBackgroundResource(R.drawable.shape_other_chat_bg)
            view.findViewById<TextView>(R.id.tvContent).setPaddingRelative(
                DensityUtils.dp2px(15f),
                DensityUtils.dp2px(8f),
                DensityUtils.dp2px(11f),
                DensityUtils.dp2px(10f)
            )
        }
    }

    private class OtherTextTouchListener : View.OnTouchListener {

        /**
         * Returning true consumes every touch on the content text, so the TextView's own touch
         * handling never runs.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

}
