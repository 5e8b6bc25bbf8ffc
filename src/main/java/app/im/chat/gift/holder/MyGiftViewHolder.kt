/*
 * Binds a chat row for a gift the current user sent: a portrait with an optional head background,
 * then either a sending state with an SVGA loading animation from assets, or the gift name, worth
 * and icon. A full bind draws the row. bindPayloads handles the send-status payload by calling
 * updateStatus, which shows or hides the status view and wires the retry action. A retry sets
 * sendStatus to 1 and hands the gift name and id to the onResend callback supplied when the holder
 * is created.
 */
package app.im.chat.gift.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.gift.model.GiftImageModel
import app.media.ImageLoadUtils
import com.opensource.svgaplayer.SVGADrawable as SvgaDrawable
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import app.view.listener.DebouncedClickListener
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyGiftModelView
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView

class MyGiftViewHolder(
    item: ItemMyGiftModelView,
    private val onResend: (String, Long) -> Unit
) :
    AbstractImChatPresenter<ItemMyGiftModelView, GiftImageModel>(item) {
    /**
     * One shared instance is kept so updateStatus can remove exactly the listener it added for
     * status 1; both of its callbacks are empty.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener =
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {}
            override fun onViewDetachedFromWindow(v: View?) {
            }
        }

    @SuppressLint("SetTextI18n")
    override fun bind(data: GiftImageModel) {
        // The gender flag is 1 when the profile presenter reports male and 2 otherwise;
        // OtherGiftViewHolder passes the reverse mapping.
        ImageLoadUtils.loadPortrait(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isMale) 1 else 2,
            itemView.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        // A null or empty title turns the head background off; otherwise the background is enabled
        // and title is loaded as an image into it.
        if (title.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadImage(
                context,
                title, itemView.findViewById<PortraitView>(R.id.portraitView).getHeadBg()
            )
        }
        // Both checks are needed for the sending look: sendStatus 1 with ids -1 shows the sending
        // text and animation, while sendStatus 1 with ids 5, or sendStatus 0 with any ids, falls
        // through to the sent layout.
        if (data.sendStatus == 1 && data.ids == -1L) {
            itemView.findViewById<TextView>(R.id.tv_gift_name).setText(context.getString(R.string.sending))
            itemView.findViewById<TextView>(R.id.tv_gift_worth).setText("")
            // INVISIBLE keeps the icon's layout space while the sending animation runs.
            itemView.findViewById<ImageView>(R.id.iv_gift_icon).setVisibility(View.INVISIBLE)
            val svgaImageView = itemView.findViewById<SVGAImageView>(R.id.svg_view)
            playSvga("im_audio_loading.svga", svgaImageView)
        } else {
            // GONE hides any loading animation left over from an earlier bind in the sending
            // state.
            itemView.findViewById<SVGAImageView>(R.id.svg_view).setVisibility(View.GONE)
            // The texts are plain concatenation: with worth 99 the worth line is the value
            // resource, then 99, then the gold resource, with no separator added in code.
            itemView.findViewById<TextView>(R.id.tv_gift_name).setText(context.getString(R.string.send_out) + data.name)
            itemView.findViewById<TextView>(R.id.tv_gift_worth)
                .setText(context.getString(R.string.value) + data.worth + context.getString(R.string.gold))
            itemView.findViewById<ImageView>(R.id.iv_gift_icon).setVisibility(View.VISIBLE)
            ImageLoadUtils.loadImageWithPlaceholder(context, data.iconUrl, itemView.findViewById<ImageView>(R.id.iv_gift_icon), R.drawable.ic_gift_loading)
            // Portrait clicks go through a throttled stream to jumpHomePage; they are wired only
            // in the sent branch, not in the sending state.
            ViewClickHelper.throttledClicks(itemView.findViewById<PortraitView>(R.id.portraitView)).subscribe {
                jumpHomePage(activity, data)
            }
        }
    }

    override fun bindPayloads(data: GiftImageModel, payloads: MutableList<Any>) {
        super.bindPayloads(data, payloads)
        // Only the first payload is compared. bind never touches the status view, so this path is
        // the only one here that updates it.
        if (payloads[0] == "payload_send_status") {
            updateStatus(data)
        }
    }

    private fun playSvga(assetFileName: String, view: SVGAImageView) {
        // Decoding reports back through a completion callback. The view is made visible and
        // started only in onComplete, so until then it keeps its earlier visibility, and onError
        // leaves it unchanged.
        val parser = SVGAParser(context)
        parser.decodeFromAssets(assetFileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SvgaDrawable(videoItem)
                view.setVisibility(View.VISIBLE)
                view.setImageDrawable(drawable)
                //开始播放动画
                view.startAnimation()
            }

            override fun onError() {}
        })
    }

    /**
     * Status 0 hides the status view. Status 1 hides it and adds the listener, so no error icon
     * stays from a previous item. Any other value shows the error view with a retry action.
     */
    private fun updateStatus(data: GiftImageModel) {
        when (data.sendStatus) {
            0 -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).setVisibility(View.INVISIBLE)
                itemView.findViewById<ImMsgStatusView>(R.id.statusView)
                    .removeOnAttachStateChangeListener(attachStateChangeListener)
            }
            1 -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).setVisibility(View.INVISIBLE)
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            }
            else -> {
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).setVisibility(View.VISIBLE)
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).setError()
                // The retry first marks the model as status 1, then calls onResend; a null name or
                // giftId is passed as an empty string or 0.
                itemView.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(
                    object : DebouncedClickListener() {
                        override fun onDebouncedClick(v: View) {
                            data.sendStatus = 1
                            onResend.invoke(data.name ?: "", data.giftId ?: 0)
                        }
                    }
                )
                // The listener added for status 1 is removed here as well as in the status 0
                // branch.
                itemView.findViewById<ImMsgStatusView>(R.id.statusView)
                    .removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }
    }
}
