/*
 * Binds a video-call message sent by the current user into a chat row. It shows the avatar and
 * head background, a bubble whose height and background follow the guard flag, a duration or
 * outcome line chosen from the call status, and a send-status indicator. A full bind goes through
 * bind(). A partial rebind whose first payload is "payload_send_status" refreshes only the
 * indicator, through updateSendStatus(). Tapping the bubble sets ChatStateHolder.connected and
 * then runs the onVideoClick callback passed in by the creator.
 */
package im.chat.holder.video

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import h.h0.a.l0.chat.ChatStateHolder
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.media.ImageLoadUtils
import app.media.TimeHelper
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import h.h0.a.q0.i.k4.model.video.ChatVideoModel
import app.view.listener.DebouncedClickListener
import helper.core.app.base.device.utils.DensityUtils
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.video.ItemMyVideoModelView
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView

class MyVideoMsgHolder(
    view: ItemMyVideoModelView,
    val userId: Long,
    val nick: String,
    val portrait: String,
    private val onVideoClick: () -> Unit
) :
    AbstractImChatPresenter<ItemMyVideoModelView, ChatVideoModel>(view) {

    /**
     * Added to the status view while the message is sending, and removed again in the sent and
     * failed states.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = AttachStateListener()

    private class AttachStateListener : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {
        }

        override fun onViewDetachedFromWindow(v: View?) {
        }
    }


    private fun openVideoProfile(data: ChatVideoModel) {
        activity.jumpHomePage(data)
    }

    private fun onVideoClicked() {
        // The shared flag is set before the callback runs, so code reached through onVideoClick
        // already sees it as true.
        ChatStateHolder.connected = true
        onVideoClick()
    }

    // Send status: 0 sent, 1 sending, anything else failed (tap to resend)
    private fun updateSendStatus(data: ChatVideoModel) {
        when (data.sendStatus) {
            0 -> {
                // INVISIBLE hides the indicator but keeps its space in the row.
                view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
            1 -> {
                // Show the status view and clear any error icon left from a previous item.
                view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
                view.findViewById<ImMsgStatusView>(R.id.statusView).errorView.visibility = View.GONE
                view.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            }
            else -> {
                view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
                // The error icon gets a debounced listener that only sets the model's sendStatus
                // back to 1.
                view.findViewById<ImMsgStatusView>(R.id.statusView).setError()
                view.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(object :
                    DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        data.sendStatus = 1
                    }
                })
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }
    }

    override fun bind(data: ChatVideoModel) {
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isMale()) 1 else 2,
            view.findViewById<PortraitView>(R.id.portraitView).portrait
        )

        // A null or empty selfSubtitle turns the head background off; otherwise it is loaded from
        // that value.
        if (selfSubtitle.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(context, selfSubtitle, view.findViewById<PortraitView>(R.id.portraitView).headBg)
        }

        view.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe { openVideoProfile(data) }

        if (data.isGuard) {
            // Width wraps content. Height is 52 dp for guard messages and 40 dp otherwise. Both
            // branches set the size and the background, so a recycled row does not carry the other
            // style.
            view.findViewById<LinearLayout>(R.id.ll_video).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(52f))
            view.findViewById<LinearLayout>(R.id.ll_video).setBackgroundResource(R.drawable.bg_my_guard)
        } else {
            view.findViewById<LinearLayout>(R.id.ll_video).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(40f))
            view.findViewById<LinearLayout>(R.id.ll_video).setBackgroundResource(R.drawable.shape_mine_chat_bg)
        }

        // Call status: 1 talked, 2 canceled, 3 refused, 4 not connected
        when (data.status) {
            // Status 1 requires a non-null duration. The text is the talk-time label followed by
            // TimeHelper.formatCountdown over the span from 0 to that duration. Statuses outside 1
            // to 4 leave the previous text in place.
            1 -> {
                val sb = StringBuilder().apply {
                    append(context.getString(R.string.talk_time))
                    append(TimeHelper.formatCountdown(0L, data.duration!!.toLong()))
                }
                view.findViewById<TextView>(R.id.tv_video_duration).text = sb

            }
            2 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.canceled)
            3 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.other_has_refused)
            4 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.not_connected)
        }

        view.findViewById<LinearLayout>(R.id.ll_video).throttledClicks().subscribe { onVideoClicked() }

        // Runs last, so every full bind leaves the indicator matching the model's current
        // sendStatus.
        updateSendStatus(data)
    }

    override fun bindPayloads(data: ChatVideoModel, payloads: MutableList<Any>) {
        super.bindPayloads(data, payloads)
        // Only the first payload is checked. Any other value leaves the row as super.bindPayloads
        // left it.
        val payload = payloads[0]
        if (payload == "payload_send_status") {
            updateSendStatus(data)
        }
    }
}
