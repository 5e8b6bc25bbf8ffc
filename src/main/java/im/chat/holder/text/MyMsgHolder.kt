/*
 * Renders the current user's own text-message bubble: avatar, an optional head background, the
 * text, styling for guard messages, and send-state indicators. bind sets every part and ends with
 * updateStatus. bindPayloads reruns only updateStatus for the "payload_send_status" payload, so a
 * status change leaves avatar and text alone. sendStatus drives three states: 0 shows a
 * read/received label, 1 shows an SVGA loading animation, and any other value shows an error view.
 * Clicking that error view hides it, sets the model back to 1 and calls onResend.
 */
package im.chat.holder.text

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ImageLoadUtils
import app.navigation.NavigationRouter
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import h.h0.a.q0.i.k4.model.text.ChatTextModel
import app.view.listener.DebouncedClickListener
import com.opensource.svgaplayer.SVGADrawable as SvgaDrawable
import helper.core.app.base.device.utils.DensityUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.text.ItemMyMsgModelView
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView
import org.koin.java.KoinJavaComponent

/**
 * onResend gets the message text and id; ResendClickListener passes "" and 0L when those fields
 * are null.
 */
class MyMsgHolder(
    view: ItemMyMsgModelView,
    private val onResend: (String, Long) -> Unit
) : AbstractImChatPresenter<ItemMyMsgModelView, ChatTextModel>(view) {
    val repo: NavigationRouter by KoinJavaComponent.inject(NavigationRouter::class.java)
    /**
     * One shared instance, so the add and remove calls in updateStatus refer to the same object; a
     * new instance per call could never be removed.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = AttachStateListener()

    private class AttachStateListener : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {

        }

        override fun onViewDetachedFromWindow(v: View?) {

        }


    }

    override fun bind(data: ChatTextModel) {

        // The placeholder argument is 1 when ProfilePresenter reports the current user as male,
        // otherwise 2.
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context, data.userMModel?.portrait, if (ProfilePresenter.getInstance()
                    .isMale
            ) 1 else 2,
            itemView.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        // An empty or null title turns the head background off; otherwise it is enabled and the
        // image is loaded from title into it.
        if (title.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView)
                .setHeadBg(false)
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView)
                .setHeadBg(true)
            ImageLoadUtils.loadUrl(
                context,
                title,
                itemView.findViewById<PortraitView>(R.id.portraitView).getHeadBg()
            )
        }
        // The label appears only for a message with a real msgId (not null or -1) and sendStatus
        // 0. For example, msgId 120 with chatId 150 gives 120 <= 150, so it shows "已读" (read);
        // msgId 200 shows "已接收" (received).
        val remoteReadId = chatId
        if ((data.msgId ?: -1L) != -1L && data.sendStatus == 0) {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.VISIBLE
            if ((data.msgId ?: -1L) <= remoteReadId) {
                itemView.findViewById<TextView>(R.id.tv_message_send_status).text = "已读"
            } else {
                itemView.findViewById<TextView>(R.id.tv_message_send_status).text = "已接收"
            }
        } else {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.INVISIBLE
        }
        // Only bind turns the loading animation on. updateStatus hides it in states 0 and error,
        // but never shows it.
        if(data.sendStatus == 1){
            itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.VISIBLE
            playSvga("im_audio_loading.svga", itemView.findViewById<SVGAImageView>(R.id.svg_view))
        }else{
            itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvContent).text =
            data.text
        // Guard messages get tighter left padding and the bg_my_guard background. Others get the
        // ordinary mine bubble and padding; both branches set both values, so a recycled view
        // keeps no old style.
        if (data.isGuard) {
            itemView.findViewById<TextView>(R.id.tvContent)
                .setPaddingRelative(
                    DensityUtils.dpToPx(8f),
                    DensityUtils.dpToPx(9f),
                    DensityUtils.dpToPx(9f),
                    DensityUtils.dpToPx(9f)
                )
            itemView.findViewById<ConstraintLayout>(R.id.rl_msg_content)
                .setBackgroundResource(R.drawable.bg_my_guard)
        } else {
            itemView.findViewById<TextView>(R.id.tvContent)
                .setPaddingRelative(
                    DensityUtils.dpToPx(5f),
                    DensityUtils.dpToPx(8f),
                    DensityUtils.dpToPx(11f),
                    DensityUtils.dpToPx(10f)
                )
            itemView.findViewById<ConstraintLayout>(R.id.rl_msg_content)
                .setBackgroundResource(R.drawable.shape_mine_chat_bg)
        }

        // Returning true consumes every touch on the text, so clicks and long presses on it never
        // reach other handlers or the parent.
        itemView.findViewById<TextView>(R.id.tvContent)
            .setOnTouchListener(ConsumeTouchListener())

        // Throttled avatar clicks open the home page for this message's data.
        itemView.findViewById<PortraitView>(R.id.portraitView).throttledClicks()
            .subscribe {
                jumpHomePage(activity, data)
            }
        // Runs last so its visibility choices for statusView and svg_view override the ones set
        // above.
        updateStatus(data)
    }

    /**
     * Payloads other than the send-status marker only get the base class handling. Only
     * payloads[0] is checked.
     */
    override fun bindPayloads(data: ChatTextModel, payloads: List<Any?>) {
        super.bindPayloads(data, payloads)
        if (payloads[0] == "payload_send_status") {
            updateStatus(data)
        }
    }

    /**
     * Decoding from assets finishes in SvgaLoadCallback, which attaches the drawable and starts
     * playback.
     */
    private fun playSvga(fileName: String, imageView: SVGAImageView) {
        val parser = SVGAParser(context)
        parser.decodeFromAssets(fileName, SvgaLoadCallback(imageView))
    }

    private class ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * onError does nothing, so after a decode failure the view keeps whatever drawable it had.
     */
    private class SvgaLoadCallback(
        private val imageView: SVGAImageView
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SvgaDrawable(videoItem)
            imageView.setImageDrawable(drawable)
            imageView.startAnimation()
        }

        override fun onError() {}
    }

    /**
     * Debounced, so quick repeat taps on the error view trigger a single resend.
     */
    private class ResendClickListener(
        private val holder: MyMsgHolder,
        private val data: ChatTextModel
    ) : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            // Marks the model as sending before the callback, so a later bind or status payload
            // treats it as state 1.
            data.sendStatus = 1
            holder.itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
            holder.onResend?.invoke(data.text ?: "", data.id ?: 0L)
        }
    }

    /**
     * Maps sendStatus to statusView and svg_view visibility. The attach listener is registered
     * only in state 1 and removed in the others.
     */
    private fun updateStatus(data: ChatTextModel) {
        if (data.sendStatus == 0) {
            itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
            itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE
            itemView.findViewById<ImMsgStatusView>(R.id.statusView)
                .removeOnAttachStateChangeListener(attachStateChangeListener)
        } else if (data.sendStatus == 1) {
            itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
            itemView.findViewById<ImMsgStatusView>(R.id.statusView)
                .addOnAttachStateChangeListener(attachStateChangeListener)
        } else {
            itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
            itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE
            // Error state: setError and a new ResendClickListener bound to this data, replacing
            // the listener from any earlier bind of a recycled view.
            itemView.findViewById<ImMsgStatusView>(R.id.statusView).setError()
            itemView.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(
                ResendClickListener(this, data)
            )
            itemView.findViewById<ImMsgStatusView>(R.id.statusView)
                .removeOnAttachStateChangeListener(attachStateChangeListener)
        }
        // Repeats bind's read/received rule so that a status payload alone also refreshes the
        // label.
        val remoteReadId = chatId
        if ((data.msgId ?: -1L) != -1L && data.sendStatus == 0) {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.VISIBLE
            if ((data.msgId ?: -1L) <= remoteReadId) {
                itemView.findViewById<TextView>(R.id.tv_message_send_status).text = "已读"
            } else {
                itemView.findViewById<TextView>(R.id.tv_message_send_status).text = "已接收"
            }
        } else {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.INVISIBLE
        }
    }
}
