/*
 * Shows a list of microblog posts, with an optional header row for an official assistant entry
 * above them. When officialAssistant is set, adapter position 0 is the header and every later
 * position maps to dataList one index lower; getItemCount, getItemViewType and onBindViewHolder
 * all depend on that shift. Binding fills each row, builds a picture grid and sends taps to
 * SquareMicroBlogClickListener. setAgreeAnimationPosition and setShouldSayHelloSvg change items in
 * place, store a one-shot marker and call notifyDataSetChanged. The next bind of the matching row
 * decodes an SVGA asset, and its parse listener clears the marker so later binds show static
 * icons.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.repository.source.api.MicBlogItem
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.repository.source.api.OfficialAssistant
import com.garnevio.xiangyue.rmusercomponent.R
import app.media.ImageLoadUtils
import app.media.TimeHelper
import app.media.adapter.MicroblogPicAdapter
import app.span.ThrottledClickSpan
import app.user.profile.ProfilePresenter
import app.util.StringUtils
import app.view.click.ViewEvents
import org.koin.java.KoinJavaComponent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable

/**
 * dataList is held by reference, not copied, and the adapter writes fav, fav_num and operate
 * straight into its items, so the caller's list sees those changes.
 */
class SquareMicroblogAdapter(
    private val context: Context,
    isSelf: Boolean,
    val isMale: Boolean,
    private val dataList: List<MicBlogItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A non-null value adds the header row at position 0 and shifts every post down by one.
     * Changing it needs a notify call, or cached positions no longer match dataList.
     */
    var officialAssistant: OfficialAssistant? = null
    /**
     * Holds the item whose like animation should play on its next bind. It is matched by moment_id
     * and set back to null in AgreeAnimationListener.onComplete, so the animation runs once.
     */
    private var needShowAnimationPosition: MicBlogItem? = null
    /**
     * Holds a uid as text, compared with user_moment_item.uid.toString(). It is set back to null
     * in GoToChatAnimationListener.onComplete after the first successful decode.
     */
    private var shouldSayHelloSvgUid: String? = null
    var microBlogClickListener: SquareMicroBlogClickListener? = null
    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them to choose a
     * layout.
     */
    val TYPE_HEAD: Int = 0
    val TYPE_ITEM: Int = 1
    private val mLayoutInflater: LayoutInflater
    /**
     * by inject resolves lazily, so Koin is queried only when the link span is first tapped.
     */
    val jumpService: SGJumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)

    init {
        mLayoutInflater = LayoutInflater.from(context)
    }

    /**
     * Splits the assistant content at the first occurrence of url_string (limit 2) and rebuilds it
     * with the url as a clickable span. For example, content "see LINK now" with url "LINK" gives
     * ["see ", " now"] and displays "see " + clickable "LINK" + " now". If the url is absent,
     * split returns the whole content as one part, so the link is appended at the end.
     */
    private fun dealJumpUrl(viewHolderHead: ItemViewHolderHead) {
        if (!(officialAssistant?.url_string.isNullOrEmpty())) {
            val urlString: String? = officialAssistant?.url_string
            val result = officialAssistant?.let { urlString?.let { it1 -> it.content?.split(it1, limit = 2) } }
            var contentHead = ""
            var contentTail = ""
            // result is null only when content is null, because split never returns an empty list.
            if (result.isNullOrEmpty()) {
                contentHead = officialAssistant?.content ?: ""
            } else {
                result.let {
                    contentHead = it[0]
                    // The size check covers the one-element result that split returns when
                    // url_string is not found in content.
                    if (it.size >= 2) {
                        contentTail = it[1]
                    }
                }
            }
            val spannableTotal = SpannableStringBuilder(contentHead)
            val spannableUrl = SpannableString(officialAssistant?.url_string)

            val clickableSpan = ThrottledClickSpan()
            clickableSpan.setColor(Color.parseColor("#4598d4"))
            clickableSpan.setUnderline(true)
            // officialAssistant is read again at tap time, so the click uses the current value
            // rather than the one from bind time.
            clickableSpan.setOnSpanClick {
                if (!StringUtils.isNullOrEmpty(officialAssistant?.jump_url)) {
                    jumpService.jumpToLocation(context, officialAssistant?.jump_url)
                }
            }
            spannableUrl.setSpan(clickableSpan, 0, spannableUrl.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableTotal
                .append(spannableUrl)
                .append(contentTail)
            viewHolderHead.contentView.text = spannableTotal
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            viewHolderHead.contentView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            viewHolderHead.contentView.text = officialAssistant?.content
        }
    }

    /**
     * position is an index into dataList (the already shifted p from bind), not an adapter
     * position.
     */
    private fun handleActionClick(position: Int) {
        val data: MicBlogItem = dataList[position]
        // With say-hello disabled, every tap goes to onSayHelloClick whatever operate is.
        if (ProfilePresenter.getInstance().isSayHelloEnabled()) {
            // operate 2 = already greeted (send-message icon): the tap opens the chat
            if (data.user_moment_item.operate == 2) {
                microBlogClickListener?.onGoToChatClick(data)
            } else {
                microBlogClickListener?.onSayHelloClick(data)
            }
        } else {
            microBlogClickListener?.onSayHelloClick(data)
        }
    }

    /**
     * For example, 5 posts plus an assistant give 6 rows.
     */
    override fun getItemCount(): Int {
        return if (officialAssistant == null) {
            dataList.size
        } else {
            dataList.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (officialAssistant != null) {
            return if (position == 0) {
                TYPE_HEAD
            } else {
                TYPE_ITEM
            }
        }
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType: Int = getItemViewType(position)
        if (itemViewType == TYPE_HEAD) {
            val viewHolderHead: ItemViewHolderHead = holder as ItemViewHolderHead
            viewHolderHead.nameView.text = officialAssistant?.nick ?: ""
            // created_at is multiplied by 1000 before formatting. A null created_at leaves the
            // time text null.
            viewHolderHead.timeView.text = officialAssistant?.created_at?.times(1000)?.let { TimeHelper.formatSmartTime(it) }
            ImageLoadUtils.loadGenderRoundedAvatar(
                context,
                officialAssistant?.portrait,
                viewHolderHead.portraitView,
                if (isMale) 2 else 1,
                5f
            )
            val picUrls: List<String>? = officialAssistant?.pics

            // More than one picture gives a 3-column grid; otherwise 1 column. A null pics list
            // also gives 1 column and a null adapter, so the grid stays empty.
            viewHolderHead.picList.layoutManager = HeadLayoutManager(context, if ((picUrls?.size ?: 0) > 1) 3 else 1)
            val picAdapter = picUrls?.let { MicroblogPicAdapter(context, false, picUrls) }
            viewHolderHead.picList.isNestedScrollingEnabled = false
            viewHolderHead.picList.adapter = picAdapter
            // The click listener is attached only when pictures exist, because picAdapter is null
            // otherwise.
            if (picUrls != null && picAdapter != null) {
                picAdapter.onItemClickListener = (object : MicroblogPicAdapter.PicClickListener {
                    override fun onItemClick(v: View?, position: Int) {
                        microBlogClickListener?.onPhotoClick(
                            context as Activity, PhotoListParams(
                                false,
                                false,
                                position,
                                0,
                                0,
                                picUrls
                            )
                        )
                    }
                })
            }

            dealJumpUrl(viewHolderHead)
        } else {
            // Removes the header offset. For example, adapter position 3 with a header reads
            // dataList[2].
            val p = if (officialAssistant != null) position - 1 else position
            val data: MicBlogItem = dataList[p]
            val holderCommon: ItemViewHolderCommon = holder as ItemViewHolderCommon
            // Any non-zero is_online value counts as online.
            val isOnLine = data.is_online != 0
            holderCommon.onlineIcon.visibility = if (isOnLine) View.VISIBLE else View.GONE
            // pics is a comma-separated string, for example "a,b,c" gives three urls; a null value
            // or empty value gives no pictures.
            val picUrls: List<String> = data.user_moment_item.pics?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()
            // Zero or one picture uses 1 column; two or more use 3. This matches the header's rule
            // except that an empty list still gets a layout manager here.
            holderCommon.picList.layoutManager = ItemLayoutManager(
                context,
                if (picUrls.size <= 1) {
                    1
                } else {
                    3
                }
            )
            if (picUrls.isNullOrEmpty()) {
                holderCommon.picList.visibility = View.GONE
            } else {
                holderCommon.picList.visibility = View.VISIBLE
            }
            ImageLoadUtils.loadGenderRoundedAvatar(
                context,
                data.profile?.portrait,
                holderCommon.portraitView.getPortrait(),
                if (isMale) 2 else 1,
                5f
            )
            // The head background is turned on, and the image loaded, only when portrait_bg has a
            // value.
            if (data.user_moment_item.portrait_bg.isNullOrEmpty()) {
                holderCommon.portraitView.setHeadBg(false)
            } else {
                holderCommon.portraitView.setHeadBg(true)
                ImageLoadUtils.loadUrl(context, data.user_moment_item.portrait_bg, holderCommon.portraitView.getHeadBg())
            }
            holderCommon.nameView.text = data.profile?.nick
            holderCommon.ageView.text = "${data.profile?.age}岁"
            holderCommon.timeView.text = TimeHelper.formatTimeString(data.user_moment_item.created_at)
            holderCommon.contentView.text = data.user_moment_item.content
            // A fav_num of zero or less shows a fixed text label instead of a number.
            holderCommon.agreeCountView.text = if (data.user_moment_item.fav_num <= 0) {
                "赞"
            } else {
                data.user_moment_item.fav_num.toString()
            }
            // The post's width and height are passed along with the urls as a Size.
            val picAdapter = MicroblogPicAdapter(context, false, picUrls, Size(data.user_moment_item.width, data.user_moment_item.height))
            holderCommon.picList.isNestedScrollingEnabled = false
            holderCommon.picList.adapter = picAdapter
            // Inside this callback, position is the tapped picture's index in picUrls, not the row
            // position.
            picAdapter.onItemClickListener = (object : MicroblogPicAdapter.PicClickListener {
                override fun onItemClick(v: View?, position: Int) {
                    microBlogClickListener?.onPhotoClick(
                        context as Activity, PhotoListParams(
                            false,
                            false,
                            position,
                            0,
                            0,
                            picUrls
                        )
                    )
                }
            })
            // A liked post plays the decoded agree.svga only when it matches the stored marker by
            // moment_id. Other liked posts show the static liked icon, and unliked posts show the
            // unliked icon.
            if (data.user_moment_item.fav) {
                if (needShowAnimationPosition != null && needShowAnimationPosition?.user_moment_item?.moment_id == data.user_moment_item.moment_id) {
                    SVGAParser.shareParser().decodeFromAssets(
                        "agree.svga",
                        AgreeAnimationListener(
                            holderCommon,
                            this
                        )
                    )
                } else {
                    holderCommon.agreeIcon.visibility = View.VISIBLE
                    holderCommon.agreeSvga.visibility = View.INVISIBLE
                    holderCommon.agreeIcon.setImageResource(R.drawable.icon_agree)
                }
            } else {
                holderCommon.agreeIcon.visibility = View.VISIBLE
                holderCommon.agreeSvga.visibility = View.INVISIBLE
                holderCommon.agreeIcon.setImageResource(R.drawable.icon_unagree)
            }

            // With say-hello enabled, operate other than 2 shows the say-hello icon. operate 2
            // shows the send-message icon, or plays the go-to-chat animation once for the uid
            // stored by setShouldSayHelloSvg.
            if (ProfilePresenter.getInstance().isSayHelloEnabled()) {
                if (data.user_moment_item.operate != 2) {
                    holderCommon.goToChatSvga.visibility = View.GONE
                    holderCommon.goToChatIcon.visibility = View.VISIBLE
                    holderCommon.goToChatIcon.setImageResource(R.drawable.say_hello_icon)
                } else {
                    // Every bound row whose uid matches starts a decode until the first onComplete
                    // clears the marker.
                    if (shouldSayHelloSvgUid != null && shouldSayHelloSvgUid == data.user_moment_item.uid.toString()) {
                        SVGAParser.shareParser().decodeFromAssets(
                            "micro_gotochat.svga",
                            GoToChatAnimationListener(holderCommon, this)
                        )
                    } else {
                        holderCommon.goToChatSvga.visibility = View.GONE
                        holderCommon.goToChatIcon.visibility = View.VISIBLE
                        holderCommon.goToChatIcon.setImageResource(R.drawable.send_msg_icon)
                    }
                }
            } else {
                holderCommon.goToChatSvga.visibility = View.GONE
                holderCommon.goToChatIcon.setImageResource(R.drawable.send_msg_icon)
            }
            // A new throttled subscription is made on each bind and captures this bind's data and
            // p.
            ViewEvents.throttledClicks(holderCommon.portraitView).subscribe {
                microBlogClickListener?.onPortraitClick(data)
            }
            ViewEvents.throttledClicks(holderCommon.goToChatIcon)
                .subscribe {
                    // p is passed rather than the adapter position, so handleActionClick indexes
                    // dataList directly.
                    handleActionClick(p)
                }
            ViewEvents.throttledClicks(holderCommon.agreeLayout).subscribe {
                microBlogClickListener?.onAgreeClick(data)
            }
        }
    }

    /**
     * Any view type other than TYPE_HEAD falls back to the post row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEAD -> {
                ItemViewHolderHead(
                    mLayoutInflater.inflate(
                        R.layout.item_square_head, parent, false
                    )
                )
            }
            TYPE_ITEM -> {
                ItemViewHolderCommon(
                    mLayoutInflater.inflate(
                        R.layout.item_square_micblog, parent, false
                    )
                )
            }
            else -> {
                ItemViewHolderCommon(
                    mLayoutInflater.inflate(
                        R.layout.item_square_micblog, parent, false
                    )
                )
            }
        }
    }

    /**
     * Only post rows are handled; header rows need no extra step here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is ItemViewHolderCommon -> {
                // Clears the portrait's pending Glide request so an earlier load cannot land in a
                // reused view.
                holder.portraitView.getPortrait()?.let { com.bumptech.glide.Glide.with(context).clear(it) }
                // Instantiates a Recycler for the image list; the instance is not kept
                holder.picList.Recycler()
            }
            else -> {
            }
        }
    }

    /**
     * Finds the first post with the same moment_id, sets fav and moves fav_num by one (3 becomes 4
     * on agree, 3 becomes 2 on cancel). The matched item becomes the animation marker. When
     * nothing matches, the marker becomes null and the list is still redrawn.
     */
    fun setAgreeAnimationPosition(blog: MicroBlog, isAgree: Boolean) {
        val data = dataList.firstOrNull { it.user_moment_item.moment_id == blog.moment_id }
        data?.let {
            if (isAgree) {
                data.user_moment_item.fav = true
                data.user_moment_item.fav_num = data.user_moment_item.fav_num + 1
            } else {
                data.user_moment_item.fav = false
                data.user_moment_item.fav_num = data.user_moment_item.fav_num - 1
            }
        }
        needShowAnimationPosition = data
        notifyDataSetChanged()
    }

    /**
     * A null or empty uid is ignored. Otherwise every post by that uid gets operate 2, so it shows
     * the send-message state, and the uid is recorded through sayHelloDao before the redraw.
     */
    fun setShouldSayHelloSvg(uid: String?) {
        if (uid.isNullOrEmpty()) return
        shouldSayHelloSvgUid = uid
        dataList.forEach { item ->
            if (item.user_moment_item.uid.toString() == uid) {
                item.user_moment_item.operate = 2
            }
        }
        RomanAppDatabase.getInstance().sayHelloDao.recordSayHello(uid, 2)
        notifyDataSetChanged()
    }

    /**
     * Receives row taps. The onPhotoClick callers cast context to Activity, so the adapter needs
     * an Activity context for picture taps.
     */
    interface SquareMicroBlogClickListener {
        fun onPortraitClick(data: MicBlogItem)
        fun onAgreeClick(data: MicBlogItem)
        fun onSayHelloClick(data: MicBlogItem)
        fun onGoToChatClick(data: MicBlogItem)
        fun onPhotoClick(activity: Activity, param: PhotoListParams)
    }

    /**
     * Caches the post row's child views once per inflated view, so bind does no lookups.
     */
    class ItemViewHolderCommon(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portraitView: PortraitView = itemView.findViewById(R.id.portraitView)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val ageView: TextView = itemView.findViewById(R.id.tv_user_age)
        val goToChatIcon: ImageView = itemView.findViewById(R.id.tv_go_to_chat)
        val goToChatSvga: SVGAImageView = itemView.findViewById(R.id.svga_go_to_chat)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val picList: RecyclerView = itemView.findViewById(R.id.rv_img)
        val agreeIcon: ImageView = itemView.findViewById(R.id.iv_agree)
        val agreeSvga: SVGAImageView = itemView.findViewById((R.id.svg_agree))
        val agreeLayout: ConstraintLayout = itemView.findViewById((R.id.cl_agree))
        val agreeCountView: TextView
                = itemView.findViewById(R.id.tv_agree_num)
        val onlineIcon: View = itemView.findViewById(R.id.iv_online)
    }

    /**
     * Caches the header row's views. The portrait here is a plain image view, unlike the
     * PortraitView in post rows.
     */
    class ItemViewHolderHead(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portraitView: com.google.android.material.imageview.ShapeableImageView =
            itemView.findViewById(R.id.portraitView)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val picList: RecyclerView = itemView.findViewById(R.id.rv_img)
    }

    /**
     * Runs when go-to-chat SVGA decoding finishes. On success it shows the animation over the
     * hidden icon and clears the adapter's uid marker. On error it shows the icon again.
     */
    internal class GoToChatAnimationListener(private val holder: ItemViewHolderCommon, private val adapter: SquareMicroblogAdapter) :
        SVGAParser.ParseCompletion {
        override fun onError() {
            holder.goToChatSvga.visibility = View.GONE
            holder.goToChatIcon.visibility = View.VISIBLE
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable: SVGADrawable = SVGADrawable(videoItem)
            holder.goToChatSvga.visibility = View.VISIBLE
            holder.goToChatSvga.setImageDrawable(drawable)
            holder.goToChatSvga.startAnimation()
            holder.goToChatIcon.visibility = View.INVISIBLE
            // The callback restores the send-message icon when the animation ends.
            holder.goToChatSvga.setCallback(GoToChatAnimationCallback(holder))
            adapter.shouldSayHelloSvgUid = null
        }
    }

    /**
     * Only onFinished acts: it hides the animation and shows the send-message icon again.
     */
    internal class GoToChatAnimationCallback(private val holder: ItemViewHolderCommon) : SVGACallback {
        override fun onPause() {}

        override fun onRepeat() {}

        override fun onFinished() {
            holder.goToChatSvga.visibility = View.GONE
            holder.goToChatIcon.visibility = View.VISIBLE
            holder.goToChatIcon.setImageResource(R.drawable.send_msg_icon)
        }

        override fun onStep(i: Int, v: Double) {
        }
    }

    /**
     * Runs when agree SVGA decoding finishes. On success it plays the animation and clears the
     * adapter's like marker. On error it shows the static liked icon, as a normal bind would.
     */
    internal class AgreeAnimationListener(private val holder: ItemViewHolderCommon, private val adapter: SquareMicroblogAdapter) :
        SVGAParser.ParseCompletion {
        override fun onError() {
            holder.agreeIcon.visibility = View.VISIBLE
            holder.agreeSvga.visibility = View.INVISIBLE
            holder.agreeIcon.setImageResource(R.drawable.icon_agree)
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable: SVGADrawable = SVGADrawable(videoItem)
            holder.agreeIcon.visibility = View.INVISIBLE
            holder.agreeSvga.setImageDrawable(drawable)
            holder.agreeSvga.startAnimation()
            holder.agreeSvga.setCallback(AgreeAnimationCallback(holder))
            holder.agreeSvga.visibility = View.VISIBLE
            // The icon is switched to the liked image while hidden, so it is correct when the
            // callback shows it again.
            holder.agreeIcon.setImageResource(R.drawable.icon_agree)
            adapter.needShowAnimationPosition = null
        }
    }

    /**
     * When the animation ends, the icon (already set to the liked image) comes back and the SVGA
     * view is hidden.
     */
    internal class AgreeAnimationCallback(private val holder: ItemViewHolderCommon) : SVGACallback {
        override fun onPause() {}

        override fun onRepeat() {}

        override fun onFinished() {
            holder.agreeIcon.visibility = View.VISIBLE
            holder.agreeSvga.visibility = View.INVISIBLE
        }

        override fun onStep(i: Int, v: Double) {
        }
    }

    /**
     * Both are plain GridLayoutManager subclasses with no added behaviour, built with the span
     * count chosen in bind.
     */
    internal class HeadLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
    internal class ItemLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
}
