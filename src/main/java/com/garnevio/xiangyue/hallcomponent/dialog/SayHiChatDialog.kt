/*
 * Shows a centered greeting dialog with a three-column grid of avatars from data and a collapsible
 * list of saved greeting texts and voices loaded from GSUserApi. getCommonMsg fills the shared
 * commonList and refreshes the list, and GreetAdapter binds rows from that list. Picking a row
 * stores its ChatText or ChatVoice as the tag of the content TextView. The say-hi button reads
 * that tag, passes an id and a type to sendChatListener, then dismisses. Voice previews go through
 * AudioPlayer, which is released on dismiss, and tracking events go through sendSayHiTrack.
 */
package com.garnevio.xiangyue.hallcomponent.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.track.bean.SayHiTrackBean
import app.event.bus.EventPoster as TrackReporter
import app.media.AudioPlayer
import com.garnevio.xiangyue.commoncomponent.utils.loadUrlRoundCorner
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.repository.source.api.ChatTextOrVoice
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GreetEntity
import com.garnevio.xiangyue.rmbasecomponent.dialog.BaseDialog
import app.util.StringUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.shortToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * data supplies the avatars for the grid. lifecycleScope runs the greeting loads, so those loads
 * follow the scope's owner rather than the dialog itself.
 */
class SayHiChatDialog(context: Context, val data: GreetEntity, val lifecycleScope: LifecycleCoroutineScope) : BaseDialog(context) {

    /**
     * The init block runs before onCreate sets the content, which requestFeature requires;
     * requesting FEATURE_NO_TITLE after content is added throws.
     */
    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setPadding(0,0,0,0)
            it.setDimAmount(0.5f)
            it.setWindowAnimations(R.style.dialog_fade)

            // The attributes are read into a local, edited and assigned back so that the window
            // applies the full-width, content-height size.
            val wl = it.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = wl
        }
    }

    /**
     * Koin's inject is lazy, so GSUserApi is resolved on the first getChatApi call, not when the
     * dialog is built.
     */
    private val userApiDelegate = KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    private fun getChatApi(): GSUserApi {
        return userApiDelegate.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content must be set before initView and getCommonMsg, because both look up views by
        // id with findViewById.
        setContentView(R.layout.dialog_say_hi_chat)
        setCanceledOnTouchOutside(false)
        initView()
        getCommonMsg()
    }

    /**
     * Every close path goes through here, including the close button and a sent greeting, so each
     * one also releases the shared AudioPlayer.
     */
    override fun dismiss() {
        super.dismiss()
        AudioPlayer.release()
    }

    private fun initView() {
        val layoutManager =
            GridLayoutManager(context,3)
        // The avatar grid's adapter reads data.cardList directly and does not use commonList.
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_chat).adapter = SayHiChatAdapter(context)

        // throttledClicks emits Unit, so each handler is an extension on Unit and is called on the
        // emitted value.
        findViewById<AppCompatImageView>(R.id.iv_close).throttledClicks().subscribe {
            it.onCloseClick()
        }

        findViewById<TextView>(R.id.tv_say_hi).throttledClicks().subscribe {
            it.onSayHiClick()
        }

        findViewById<LinearLayout>(R.id.ll_say_hi_content).throttledClicks().subscribe {
            it.onToggleGreetList()
        }

        findViewById<TextView>(R.id.btn_greet_record).throttledClicks().subscribe {
            it.onRecordClick()
        }

        // The greeting list reads commonList, which stays empty until the coroutine in
        // getCommonMsg fills it.
        findViewById<RecyclerView>(R.id.rv_greet).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_greet).adapter = GreetAdapter(context)
    }


    /**
     * 关闭弹窗
     */
    private fun Unit.onCloseClick() {
        dismiss()
    }



    /**
     * 打招呼
     */
    private fun Unit.onSayHiClick() {
        // The tag holds whatever ChatText or ChatVoice was last picked. While nothing has been
        // picked there is no tag, and the tap does nothing.
        val content = findViewById<TextView>(R.id.tv_say_hi_content)
        content.tag ?: return
        val tag = content.tag

        // A text pick keeps type 1, and a voice pick switches to type 121, matching
        // SendChatListener. Example: a ChatVoice with id 7 gives onChatSelected(7, 121). Any other
        // tag type sends id 0 with type 1.
        var voiceId: Long = 0
        var messageId: Long = 1
        when (tag) {
            is ChatVoice -> {
                voiceId = tag.id
                messageId = 121
            }
            is ChatText -> {
                voiceId = (tag).id
            }
        }

        // The listener is called before dismiss. If no listener is set, the dialog simply closes.
        sendChatListener?.onChatSelected(voiceId, messageId.toInt())
        dismiss()
    }

    /**
     * 展开/收起打招呼列表
     */
    private fun Unit.onToggleGreetList() {
        if (findViewById<RecyclerView>(R.id.rv_greet).isVisible) {
            findViewById<RecyclerView>(R.id.rv_greet).isVisible = false
        } else {
            findViewById<RecyclerView>(R.id.rv_greet).isVisible = true
        }
    }


    /**
     * 跳转打招呼设置
     */
    private fun Unit.onRecordClick() {
        // getCommonMsg only launches a coroutine, so navigation to the settings route goes ahead
        // without waiting for the list to load.
        sendSayHiTrack(type = 2)
        getCommonMsg()
        ARouter.getInstance().build("/user/say_hi_setting").navigation(context)
    }

    /**
     * getCommonMsg writes this list and GreetAdapter reads it. After a load that has entries,
     * index 0 holds the 添加打招呼 placeholder row.
     */
    private val commonList = mutableListOf<ChatTextOrVoice>()
    inner class GreetAdapter(val currentContext: Context) : RecyclerView.Adapter<GreetAdapter.ChatMessageViewHolder>() {

        // Each tapped icon is appended and the list is never cleared, so every later play stops
        // the animation on all icons tapped so far.
        var playingViews: ArrayList<ImageView> = ArrayList()

        var animating: Boolean = false

        inner class ChatMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var contentText: TextView = itemView.findViewById(R.id.tv_greet)
            var audioIcon: ImageView = itemView.findViewById(R.id.iv_audio_state)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChatMessageViewHolder {
            val view = LayoutInflater.from(currentContext).inflate(R.layout.item_greet_text, viewGroup, false)
            return ChatMessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: ChatMessageViewHolder, @SuppressLint("RecyclerView") i: Int) {
            // Text entries show their content with the audio icon hidden. Voice entries show their
            // remark with the icon visible. Any other entry shows empty text.
            val chatTextOrVoice = commonList[i]
            if (chatTextOrVoice.text != null) {
                holder.contentText.text = chatTextOrVoice.text!!.content
                holder.audioIcon.visibility = View.GONE
            } else if (chatTextOrVoice.voice != null) {
                holder.contentText.text = chatTextOrVoice.voice!!.remark
                holder.audioIcon.visibility = View.VISIBLE
            } else {
                holder.contentText.text = ""
                holder.audioIcon.visibility = View.GONE
            }
            // Row 0 is the add-greeting placeholder once a load has entries, so it is drawn red
            // and all other rows black.
            if (i == 0) {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.wbcf_red))
            } else {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.black))
            }

            // playVoice asserts the entry has a voice. The icon is only made visible for voice
            // rows.
            holder.audioIcon.throttledClicks().subscribe {
                playVoice(holder,chatTextOrVoice)
            }


            // The click passes the position captured when the row was bound.
            holder.itemView.setOnClickListener {
                onItemClick(i,chatTextOrVoice)
            }
        }

        private fun onItemClick(i: Int,chatTextOrVoice: ChatTextOrVoice) {
            // Position 0 is the placeholder. Tapping it hides the list, reloads the greetings,
            // tracks type 2 and opens the settings route.
            if (i == 0) {//添加打招呼
                findViewById<RecyclerView>(R.id.rv_greet).isVisible = false
                getCommonMsg()
                sendSayHiTrack(type = 2)
                ARouter.getInstance().build("/user/say_hi_setting").navigation(context)
            } else {
                // A real pick is tracked as type 1. The entry's text and voice marker are copied
                // into the content view, and the entry itself becomes the tag that onSayHiClick
                // later reads.
                sendSayHiTrack(type = 1)
                findViewById<RecyclerView>(R.id.rv_greet).isVisible = false
                if (chatTextOrVoice.text != null) {
                    findViewById<TextView>(R.id.tv_say_hi_content).text = chatTextOrVoice.text!!.content
                    findViewById<ImageView>(R.id.iv_say_hi).isVisible = false
                    findViewById<TextView>(R.id.tv_say_hi_content).tag = chatTextOrVoice.text
                } else if (chatTextOrVoice.voice != null) {
                    findViewById<TextView>(R.id.tv_say_hi_content).text = chatTextOrVoice.voice!!.remark
                    findViewById<ImageView>(R.id.iv_say_hi).isVisible = true
                    findViewById<TextView>(R.id.tv_say_hi_content).tag = chatTextOrVoice.voice
                }
                // The say-hi button is enabled and given its colored background only once
                // something has been picked.
                findViewById<TextView>(R.id.tv_say_hi).isEnabled = true
                findViewById<TextView>(R.id.tv_say_hi).setBackgroundResource(R.drawable.rect_corner_26_color_ef717d)
            }
        }


        /**
         * 播放语音
         * @param holder
         * @param chatTextOrVoice
         */
        private fun playVoice(holder: ChatMessageViewHolder,chatTextOrVoice: ChatTextOrVoice) {
            // The tapped icon is added before the loop, so the loop also resets it and its
            // animation restarts from frame 0.
            playingViews.add(holder.audioIcon)
            //暂停所有view的播放动画
            for (imageView in playingViews) {
                stopAnimation(imageView)
            }
            // Any earlier clip is paused before the new URL plays, so only one preview sounds at a
            // time.
            AudioPlayer.pause()
            startAnimation(holder.audioIcon)//开始语音播放动画
            AudioPlayer.play(chatTextOrVoice.voice!!.url) { player ->
                //语音播放完成后停止原有view的动画
                onVoiceCompleted(holder, player)
            }
        }

        /**
         * 播放完成回调，停止动画
         * @param holder
         * @param mediaPlayer
         */
        private fun onVoiceCompleted(holder: ChatMessageViewHolder, mediaPlayer: MediaPlayer) {
            stopAnimation(holder.audioIcon)
        }

        // The icon's drawable must be an AnimationDrawable, or this cast throws. The same holds in
        // stopAnimation.
        private fun startAnimation(imageView: ImageView) {
            animating = true
            (imageView.drawable as AnimationDrawable).start()
        }

        private fun stopAnimation(imageView: ImageView) {
            animating = false
            val animationDrawable = imageView.drawable as AnimationDrawable
            // Selecting frame 0 before stopping leaves the icon on its resting frame instead of
            // wherever the animation paused.
            animationDrawable.selectDrawable(0)
            animationDrawable.stop()
        }

        override fun getItemCount(): Int {
            return commonList.size
        }

    }

    private fun getCommonMsg() {
        // Because of CoroutineErrorHandler, an exception from either call ends the coroutine with
        // no toast and leaves the list as it was. The two calls run one after the other on IO:
        // texts first, then voices with argument 2.
        lifecycleScope.launch(CoroutineErrorHandler()) {
            val textListResp = withContext(Dispatchers.IO) { getChatApi().getTextList() }
            val voiceListResp = withContext(Dispatchers.IO) { getChatApi().getVoiceList(2) }
            // There are four branches, depending on which calls succeeded. When both succeed,
            // texts with status 2 come first, then every voice, then a newest-first sort and the
            // placeholder.
            if (textListResp.isSuccess && voiceListResp.isSuccess) {
                val textData = textListResp.data
                if (textData != null) {
                    val textList = textData.textList
                    // The list is cleared only when text data is present. With null data the old
                    // list stays untouched.
                    commonList.clear()
                    textList?.forEach {
                        if (it.status == 2) {
                            commonList.add(ChatTextOrVoice(it, null, it.created_at))
                        }
                    }

                    val voiceList = voiceListResp.data?.cardList
                    if (voiceList != null) {
                        for (t in voiceList.indices) {
                            val bean = voiceList[t]
                            // An empty remark is replaced on the response object itself. Here the
                            // numbering starts at t, so the first voice becomes 搭讪语音00.
                            if (StringUtils.isEmpty(bean.remark)) {
                                bean.remark = "搭讪语音0" + t
                            }
                            commonList.add(ChatTextOrVoice(null, bean, bean.created_at))
                        }
                    }

                    // The adapter binds from commonList during a later layout pass, after the sort
                    // and placeholder insert below have run in this same step.
                    findViewById<RecyclerView>(R.id.rv_greet).adapter?.notifyDataSetChanged()
                    // With no entries, the record button is shown instead of the list entries.
                    // Otherwise the placeholder goes first and the button is hidden.
                    if (commonList.isEmpty()) {
                        findViewById<TextView>(R.id.btn_greet_record).isVisible = true
                    } else {
                        //按创建时间倒序
                        commonList.sortWith { o1, o2 -> formatStr(o2.created_at).compareTo(formatStr(o1.created_at)) }
                        commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
                        findViewById<TextView>(R.id.btn_greet_record).isVisible = false
                    }
                }
            } else if (textListResp.isSuccess) {
                val textData = textListResp.data
                if (textData != null) {
                    val textList = textData.textList
                    commonList.clear()
                    textList?.forEach {
                        if (it.status == 2) {
                            commonList.add(ChatTextOrVoice(it, null, it.created_at))
                        }
                    }

                    findViewById<RecyclerView>(R.id.rv_greet).adapter?.notifyDataSetChanged()
                    if (commonList.isEmpty()) {
                        findViewById<TextView>(R.id.btn_greet_record).isVisible = true
                    } else {
                        commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
                        findViewById<TextView>(R.id.btn_greet_record).isVisible = false
                    }
                }
            } else if (voiceListResp.isSuccess) {
                // In the voice-only branch the list is cleared even when the data is null. Unnamed
                // voices are numbered from t + 1, so the first becomes 搭讪语音01.
                commonList.clear()
                val voiceList = voiceListResp.data?.cardList
                if (voiceList != null) {
                    for (t in voiceList.indices) {
                        val bean = voiceList[t]
                        if (StringUtils.isEmpty(bean.remark)) {
                            bean.remark = "搭讪语音0" + (t + 1)
                        }
                        commonList.add(ChatTextOrVoice(null, bean, bean.created_at))
                    }
                }
                findViewById<RecyclerView>(R.id.rv_greet).adapter?.notifyDataSetChanged()
                if (commonList.isEmpty()) {
                    findViewById<TextView>(R.id.btn_greet_record).isVisible = true
                } else {
                    commonList.add(0, ChatTextOrVoice(ChatText(0L, "添加打招呼", 2, ""), null, ""))
                    findViewById<TextView>(R.id.btn_greet_record).isVisible = false
                }
            } else {
                // When both calls fail, the toast shows the text call's error message, or the
                // fallback string if that message is null.
                val msg = textListResp.error_msg ?: context.getString(R.string.fail_to_get_common_words)
                msg.shortToast()
            }
        }
    }

    inner class SayHiChatAdapter(val currentContext: Context) : RecyclerView.Adapter<SayHiChatAdapter.AvatarViewHolder>() {
        inner class AvatarViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            var avatarView: ImageView = itemView.findViewById(R.id.iv_head)
        }

        override fun getItemCount(): Int {
            // The count comes from data.cardList, and is 0 when that list is null.
            return data.cardList?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            val view = LayoutInflater.from(currentContext).inflate(R.layout.item_say_hi_chat,null)
            return AvatarViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: AvatarViewHolder,
            position: Int
        ) {
            data.cardList?.get(position)?.let{
                currentContext.loadUrlRoundCorner(it.portrait,1,holder.avatarView,5.61f)
            }
        }
    }

    /**
     * formatStr maps null or empty input to "", so the sort comparator never handles null.
     */
    private fun formatStr(content: String?): String {
        if (!StringUtils.isEmpty(content)) {
            return content!!
        }
        return ""
    }


    /*********************************数据上报********************************/
    fun sendSayHiTrack(type: Int = 0, state: Int = -1, result: String = "") {
        val target = SayHiTrackBean()
        target.type = type// 1 选取常用 2 添加常用
        target.state = state
        target.reult = result
        TrackReporter.post(target)
    }

    /**
     * onSelectedChat is invoked once by onSayHiClick, just before the dialog dismisses.
     */
    interface SendChatListener {
        fun onChatSelected(chatId: Long, chatType: Int)//chatId 聊天的id，chatType 本次聊天的类型 121 语音 1 文本
    }

    fun setListener(sendChatListener: SendChatListener) {
        this.sendChatListener = sendChatListener
    }

    /**
     * This can be set through setListener or directly. While it is null, sending a greeting only
     * closes the dialog.
     */
    var sendChatListener: SendChatListener? = null
}
