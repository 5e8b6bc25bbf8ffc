/*
 * A panel for sending a voice as the first chat message. It loads the user's saved voices from
 * userApi into a horizontal list and plays them on tap, and it also hosts a record button. The
 * host calls invoke to set the title and load voices, calls onPause to stop playback and
 * recording, and calls setEnable to toggle a mask. Adapter taps either play a voice after the
 * audio permission is granted or report the chosen voice to listener; a finished recording reports
 * its path and duration. The list is shared with the adapter, where status 100 marks the item
 * being played and 2 marks it stopped.
 */
package com.garnevio.xiangyue.imbizcomponent.view

import android.app.DownloadManager
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.support.AppContext
import app.view.click.ViewEvents
import app.log.IkLog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.media.AudioPlayer
import app.media.CoroutineUtils
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.ChatVoiceForFirstAdapter
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.span.CustomClickableSpan
import com.garnevio.xiangyue.rmbasecomponent.span.SpanTextView
import app.storage.StorageUtils
import app.util.AudioUtils
import app.util.CommonToast
import app.util.FileUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

class FirstVoiceWidgetForImfragment : ConstraintLayout {
    /**
     * Resolved lazily from Koin the first time the delegate is read, which happens in
     * getChatVoices.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    //录音完成
    interface FinishDataListener {
        // Fired on a plain item tap; filePath becomes an empty string when the item has none, and
        // duration is the item's time as text.
        fun onVoiceSelected(url: String, filePath: String, duration: String, voiceId: Long)
        // duration is whole seconds as text, truncated from the recorder's float value.
        fun onRecordFinished(filePath: String, duration: String)
        // Fired before the permission request, both when playing a list item and when the record
        // button is pressed.
        fun onRecordStart()
    }

    var listener: FinishDataListener? = null
    /**
     * Main.immediate lets getChatVoices touch views directly after its IO call returns.
     */
    private val viewScope = CoroutineUtils.createScope(Dispatchers.Main.immediate)
    private lateinit var chatVoiceForFirstAdapter: ChatVoiceForFirstAdapter
    /**
     * The adapter is built with this instance, so getChatVoices clears and refills it rather than
     * assigning a new list.
     */
    var list: MutableList<ChatVoice> = ArrayList()
    private var audioDuration = 0
    private var realFilePath: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundResource(R.color.color_f5f5f7)
        inflate(context, R.layout.item_first_voice, this)
        // swallow clicks on the mask
        ViewEvents.throttledClicks(findViewById<View>(R.id.view_mask)).subscribe { }

        findViewById<SpanTextView>(R.id.tv_empty).setText(buildEmptyHint())
        //初始化适配器
        val voiceRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        voiceRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The list is still empty here; getChatVoices fills it later and notifies the adapter.
        chatVoiceForFirstAdapter = ChatVoiceForFirstAdapter(context, list)
        voiceRecyclerView.adapter = chatVoiceForFirstAdapter
        chatVoiceForFirstAdapter.setListener(object : ChatVoiceForFirstAdapter.VoiceClickListener {
            override fun onPlayClick(position: Int) {
                // Skipping the tapped position keeps its status, so playChatVoice can still see
                // 100 and toggle to pause instead of restarting.
                resetAll(position)
                listener?.onRecordStart()
                requestPermissionsNew(true, position)
            }

            override fun onItemClick(position: Int) {
                // Stops any playback and marks every item stopped before reporting the choice.
                resetAll(-1)
                val chatVoice = list[position]
                listener?.onVoiceSelected(
                    chatVoice.url,
                    chatVoice.filePath ?: "",
                    chatVoice.time.toString(),
                    chatVoice.id
                )
            }
        })
        // Returning false leaves the touch to the button's own handling. Only ACTION_DOWN resets
        // playback and asks for permission, with needDeal false, so nothing is played.
        findViewById<AudioRecorderButton>(R.id.voice_input_button).setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                resetAll(-1)
                listener?.onRecordStart()
                requestPermissionsNew(false, 0)
            }
            false
        }
        findViewById<AudioRecorderButton>(R.id.voice_input_button).setAudioFinishRecorderListener(object :
            AudioRecorderButton.AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String) {
                IkLog.logDebug("KK", "语音发送成功" + seconds + " + " + filePath)
                // For example, 3.7 seconds becomes 3 and is reported as "3".
                audioDuration = seconds.toInt()
                realFilePath = filePath
                // An empty path shows a toast and never reaches the listener.
                if (realFilePath.isNotEmpty()) {
                    resetAll(-1)
                    listener?.onRecordFinished(realFilePath, audioDuration.toString())
                } else {
                    CommonToast.showShort("语音文件有误，请重新录制")
                }
            }
        })
        realFilePath = ""
    }

    private fun buildEmptyHint(): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append("暂无搭讪语音，")
        val clickContent = SpannableString("点击前往创建 >")

        val clickableSpan = CustomClickableSpan().apply {
            textColor = resources.getColor(R.color.color_main)
            withUnderLine = false
            clickAction = {
                jumpService.jumpToChatVoice()
            }
        }

        // The span covers the whole "create" text, so a tap anywhere on it opens the chat-voice
        // page.
        clickContent.setSpan(clickableSpan, 0, clickContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(clickContent)

        return builder
    }

    /**
     * Type 1 or 2 picks the title; any other value keeps the layout's title. Every call reloads
     * the voice list.
     */
    operator fun invoke(type: Int) {
        val inflater = LayoutInflater.from(context)
        when (type) {
            1 ->
                findViewById<TextView>(R.id.tv_title).text = "搭讪第一条消息只能发送语音"
            2 ->
                findViewById<TextView>(R.id.tv_title).text = "发送语音一键搭讪吧～"
        }
        getChatVoices()
    }

    fun onPause() {
        val recorder = findViewById<AudioRecorderButton>(R.id.voice_input_button)
        // Resets the recorder first, then releases the player and marks all items stopped.
        recorder?.reset()
        resetAll(-1)
    }

    /**
     * Passing -1 matches no index, so every item gets status 2. The player is released first so no
     * earlier voice keeps sounding.
     */
    fun resetAll(without: Int) {
        AudioPlayer.release()
        list.forEachIndexed { i, chatVoice ->
            if (i != without) {
                chatVoice.status = 2
            }
        }
        chatVoiceForFirstAdapter.notifyDataSetChanged()
    }


    //获取搭讪语音
    fun getChatVoices() {
        // The request runs on IO and the rest resumes on the main thread; if response.data is
        // null, the list and views stay as they were.
        viewScope.launch(CoroutineUtils.createExceptionHandler()) {
            val response = withContext(Dispatchers.IO) {
                userApi.getVoiceList(2)
            }
            response.data?.let { voice ->
                list!!.clear()
                // A null cardList counts as zero, which shows the empty hint and hides the list.
                val size = voice.cardList?.size ?: 0
                if (size > 0) {
                    voice.cardList?.let { list.addAll(it) }
                    findViewById<View>(R.id.tv_empty).visibility = View.INVISIBLE
                    findViewById<View>(R.id.recycler_view).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.tv_empty).visibility = View.VISIBLE
                    findViewById<View>(R.id.recycler_view).visibility = View.INVISIBLE
                }
                chatVoiceForFirstAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Tapping the playing item (status 100) pauses it. Otherwise a cached file is played if
     * AudioUtils finds one; if not, a download is queued and the URL is streamed at once. Both
     * completion callbacks set status back to 2 and refresh that row.
     */
    private fun playChatVoice(needDeal: Boolean, position: Int) {
        if (!needDeal) return
        val chatVoice = list[position]
        if (chatVoice.status == 100) {
            AudioPlayer.pause()
            chatVoice.status = 2
        } else {
            if (AudioUtils.isAudioFileExists(chatVoice.url)) AudioPlayer.play(
                AudioUtils.getAudioPath(chatVoice.url)
            ) { mediaPlayer: MediaPlayer? ->
                chatVoice.status = 2 //播放完成
                chatVoiceForFirstAdapter.notifyItemChanged(position)
            } else {
                downLoadAudio(chatVoice)
                AudioPlayer.play(chatVoice.url) { mediaPlayer: MediaPlayer? ->
                    chatVoice.status = 2 //播放完成
                    chatVoiceForFirstAdapter.notifyItemChanged(position)
                }
            }
            // Set after play returns, so the completion callback's later status of 2 is what
            // remains once playback ends.
            chatVoice.status = 100
        }
        chatVoiceForFirstAdapter.notifyItemChanged(position)
    }

    //下载音频
    private fun downLoadAudio(chatVoice: ChatVoice) {
        // The DownloadManager runs the download in the background and this method does not wait
        // for it, so the current tap streams from the URL.
        val path = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName
        val mDownManager: DownloadManager =
            AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val mRqRequest: DownloadManager.Request? =
            DownloadManager.Request(Uri.parse(chatVoice.url))
        mRqRequest?.setDestinationUri(
            Uri.fromFile(
                File(
                    path,
                    AudioUtils.getVocFileName(chatVoice.url)
                )
            )
        )
        mDownManager.enqueue(mRqRequest!!)
    }

    private fun requestPermissionsNew(needDeal: Boolean, position: Int) {
        // With a context that is not a FragmentActivity, nothing plays, even though onRecordStart
        // has already fired.
        val fragmentActivity = context as? FragmentActivity ?: return
        PermissionManager.requestPermissionAudio(fragmentActivity) {
            playChatVoice(needDeal, position)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope's jobs stops a pending voice-list request from touching views after
        // detach; the scope stays usable when the view is attached again.
        viewScope.coroutineContext.cancelChildren()
        // Resetting the recorder on detach stops a recording in progress when the view leaves the
        // window.
        val recorder = findViewById<AudioRecorderButton>(R.id.voice_input_button)
        recorder?.reset()
    }

    /**
     * Showing the mask covers the controls, and its clicks go to the empty subscriber set up in
     * the constructor.
     */
    fun setEnable(enable: Boolean) {
        if (enable) {
            findViewById<View>(R.id.view_mask).visibility = GONE
        } else {
            findViewById<View>(R.id.view_mask).visibility = VISIBLE
        }
    }
}
