/*
 * Binds a video-call message from the other party into a chat row, in the same way as
 * MyVideoMsgHolder but without a send-status indicator. It loads the avatar and head background,
 * sizes and colors the bubble by the guard flag, and picks the duration or outcome text from the
 * call status. It also wires two taps: the avatar passes the message to activity.jumpHomePage, and
 * the bubble sets ChatStateHolder.connected and then runs the onVideoClick callback.
 */
package im.chat.holder.video

import android.widget.LinearLayout
import android.widget.TextView
import h.h0.a.l0.chat.ChatStateHolder
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.media.ImageLoadUtils
import app.media.TimeHelper
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import h.h0.a.q0.i.k4.model.video.ChatVideoIdModel
import helper.core.app.base.device.utils.DensityUtils
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.video.ItemOtherVideoModelView

class OtherVideoMsgHolder(view: ItemOtherVideoModelView, private val onVideoClick: () -> Unit) :
    AbstractImChatPresenter<ItemOtherVideoModelView, ChatVideoIdModel>(view) {

    private fun openVideoProfile(data: ChatVideoIdModel) {
        activity.jumpHomePage(data)
    }

    private fun onVideoClicked() {
        // The flag is set before the callback, so anything the callback triggers already sees it
        // as true.
        ChatStateHolder.connected = true
        onVideoClick()
    }

    override fun bind(data: ChatVideoIdModel) {
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isMale()) 2 else 1,
            view.findViewById<PortraitView>(R.id.portraitView).portrait
        )

        // A null or empty subtitle turns the head background off; otherwise it is loaded from that
        // value.
        if (subtitle.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(context, subtitle, view.findViewById<PortraitView>(R.id.portraitView).headBg)
        }

        view.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe { openVideoProfile(data) }

        // Guard messages get a 52 dp height and 40 dp otherwise. Each branch also sets the
        // background, so a recycled row shows the right style.
        if (data.isGuard) {
            view.findViewById<LinearLayout>(R.id.ll_video).layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(52f))
            view.findViewById<LinearLayout>(R.id.ll_video).setBackgroundResource(R.drawable.bg_other_guard)
        } else {
            view.findViewById<LinearLayout>(R.id.ll_video).layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(40f))
            view.findViewById<LinearLayout>(R.id.ll_video).setBackgroundResource(R.drawable.shape_other_chat_bg)
        }

        // Call status: 1 talked, 2 canceled, 3 refused, 4 not connected
        when (data.status) {
            // Requires a non-null duration. The text is the talk-time label joined with
            // TimeHelper.formatCountdown from 0 to that duration.
            1 -> {
                view.findViewById<TextView>(R.id.tv_video_duration).text =
                    context.getString(R.string.talk_time) + TimeHelper.formatCountdown(
                        0L,
                        data.duration!!.toLong()
                    )
            }
            // Statuses 2 and 3 use different strings from MyVideoMsgHolder for the same codes.
            // Statuses outside 1 to 4 leave the previous text.
            2 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.other_canceled)
            3 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.has_refused)
            4 -> view.findViewById<TextView>(R.id.tv_video_duration).text =
                context.getString(R.string.not_connected)
        }

        view.findViewById<LinearLayout>(R.id.ll_video).throttledClicks().subscribe { onVideoClicked() }
    }
}
