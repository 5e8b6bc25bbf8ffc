/*
 * Binds an ImgModel into an ItemMyImgModelView row. bindData sets up the avatar, optional head
 * background, sized rounded image and click handlers, then hands off to updateSendStatus.
 * updateSendStatus drives the status view, the loading SVGA and the read or received label from
 * data.sendStatus, and bindPayloads reuses it for partial refreshes. A failed row's error view
 * gets a ResendClickListener, which reports the image back through the constructor's onResend
 * callback.
 */
package im.message.image

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.media.ImageLoadUtils
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.im.img.ImgModel
import app.view.listener.DebouncedClickListener
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView
import com.opensource.svgaplayer.SVGADrawable

/**
 * onResend receives the image URL and altId; it is called only from ResendClickListener.
 */
class MyImageHolder(view: ItemMyImgModelView, private val onResend: (String, Long) -> Unit) : AbstractImChatPresenter<ItemMyImgModelView, ImgModel>(view) {

    /**
     * updateSendStatus registers this on the status view while sending (status 1) and removes it
     * when sent or failed. Both callbacks are empty.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = ImageAttachListener()

    override fun bindData(data: ImgModel) {
        // The placeholder code depends on the current user's gender: 1 when isMale, else 2.
        // OtherImageHolder uses the reverse mapping.
        ImageLoadUtils.loadAvatarWithPlaceholder(context, data.userMModel?.portrait, if (ProfilePresenter.getInstance().isMale()) 1 else 2, itemView.findViewById<PortraitView>(R.id.portraitView).portrait)

        // An empty title turns the head background off. Otherwise the title is loaded as a URL
        // into headBg.
        if (title.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(context, title, itemView.findViewById<PortraitView>(R.id.portraitView).headBg)
        }

        // The image size is overridden only when both dimensions are non-zero. With a zero width
        // or height, the layout params are left as they are.
        if (data.width != 0 && data.height != 0) {
            itemView.findViewById<ImageView>(R.id.img).layoutParams.width = data.width
            itemView.findViewById<ImageView>(R.id.img).layoutParams.height = data.height
        }

        // A missing message id counts as -1 (not yet delivered)
        if ((data.msgId ?: -1L) != -1L && data.sendStatus == 0) {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.VISIBLE
            // The label compares msgId with chatId. For example, with chatId 50, msgId 42 gives 已读
            // (read) and msgId 60 gives 已接收 (received).
            itemView.findViewById<TextView>(R.id.tv_message_send_status).text =  if ((data.msgId ?: -1L) <= this.chatId) "已读" else "已接收"
        } else {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.INVISIBLE
        }

        if (data.sendStatus == 1) {
            // Status 1 (sending) shows the loading animation. updateSendStatus hides it again for
            // sent or failed.
            itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.VISIBLE
            playSvga("im_audio_loading.svga", itemView.findViewById<SVGAImageView>(R.id.svg_view))
        } else
        itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE

        // Loads the image with a corner radius of 12, showing shape_place_holder until it loads.
        ImageLoadUtils.loadRoundedImageWithPlaceholder(context, data.img, 12, itemView.findViewById<ImageView>(R.id.img), R.drawable.shape_place_holder)

        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Opens the photo viewer with this row's image URL.
                PhotoViewActivity.start(context, data.img!!)
            }
        })
        itemView.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe {
            activity.jumpHomePage(data)
        }
        // Runs after the SVGA setup above, so a sent or failed message hides the loading view
        // again.
        updateSendStatus(data)
    }

    /**
     * A payload refresh with "payload_send_status" first only reruns updateSendStatus, skipping
     * the avatar and image reloads.
     */
    override fun bindPayloads(data: ImgModel, payloads: MutableList<Any>) {
        super.bindPayloads(data, payloads)
        if (payloads[0] == "payload_send_status") {
            updateSendStatus(data)
        }
    }

    private fun playSvga(path: String, iv: SVGAImageView) {
        // Decoding is asynchronous; SvgaLoadCallback sets the drawable and starts playback once
        // parsing completes.
        SVGAParser(context).decodeFromAssets(path, SvgaLoadCallback(iv))
    }

    // sendStatus: 0 = sent, 1 = sending, anything else = failed
    private fun updateSendStatus(data: ImgModel) {
        when (data.sendStatus) {
            0 -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
                itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
            // The SVGA view is not touched here, so it stays as bindData left it.
            1 -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            }
            else -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
                itemView.findViewById<SVGAImageView>(R.id.svg_view).visibility = View.GONE
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).setError()
                // Tapping the error icon triggers a resend with this row's data.
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(ResendClickListener(data,this))
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }

        // Repeats bindData's label logic so that a payload-only refresh also updates the read or
        // received text.
        if ((data.msgId ?: -1L) != -1L && data.sendStatus == 0) {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_message_send_status).text =  if ((data.msgId ?: -1L) <= this.chatId) "已读" else "已接收"
        } else {
            itemView.findViewById<TextView>(R.id.tv_message_send_status).visibility = View.INVISIBLE
        }
    }


    class ImageAttachListener : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {}

        override fun onViewDetachedFromWindow(v: View?) {}
    }

    class SvgaLoadCallback(private val view: SVGAImageView) : SVGAParser.ParseCompletion {
        /**
         * Parse errors are ignored, and the view stays without a drawable.
         */
        override fun onError() {}

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            view.setImageDrawable(drawable)
            view.startAnimation()
        }
    }

    class ResendClickListener(private val data: ImgModel, private val holder: MyImageHolder) : DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            // The model is marked as sending before the callback runs, so a later bind or payload
            // refresh shows the loading state. A missing image or altId is passed as "" or 0.
            data.sendStatus = 1
            holder.apply {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
                onResend?.invoke(data.img ?: "", data.altId ?: 0)
            }
        }

    }
}
