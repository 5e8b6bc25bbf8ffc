/*
 * A ConstraintLayout that lets the user either pick a saved voice clip from a horizontal list or
 * record a new one, and reports the result through FinishDataListener as a url, a local path and a
 * duration in seconds. A recording goes from the recorder button's finish callback into
 * imageUploadDataSource; its LiveData result is routed into mFileUploadListener, which renames the
 * local file and calls onFinish. List items and the adapter share a status value that playVoiceAt
 * toggles and resetAllExcept clears. setTitleByType triggers the list fetch, and
 * onDetachedFromWindow cancels pending fetches and releases the recorder.
 */
package com.garnevio.xiangyue.imbizcomponent.view

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.AppContext
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.dialog.RmTipsDialog
import app.media.AudioPlayer
import app.media.CoroutineUtils
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import app.upload.UploadDialog
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.ChatVoiceForFirstAdapter
import h.h0.a.q0.recorder.RecorderDialog
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import com.garnevio.xiangyue.rmbasecomponent.span.CustomClickableSpan
import com.garnevio.xiangyue.rmbasecomponent.span.SpanTextView
import app.storage.StorageUtils
import app.util.AudioUtils
import app.util.CommonToast
import app.util.FileUtils
import app.util.StringUtils
import app.log.IkLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.io.File

class FirstVoiceWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var tipDialogForPermission: RmTipsDialog? = null
    /**
     * Gets onStart before any playback or recording begins, and onFinish when a clip is chosen or
     * an upload succeeds.
     */
    var listener: FinishDataListener? = null
    /**
     * Whole seconds of the last recording, truncated from the recorder's value; read only when the
     * upload succeeds.
     */
    private var audioDuration = 0
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    private val viewScope = CoroutineUtils.createScope(Dispatchers.Main.immediate)

    var imageUploadDataSource: ImageUploadDataSource = ImageUploadDataSource()
    /**
     * getChatVoices clears and refills this same instance instead of reassigning it, so the
     * reference handed to the adapter stays the one being changed.
     */
    var list: MutableList<ChatVoice> = ArrayList()
    private lateinit var chatVoiceForFirstAdapter: ChatVoiceForFirstAdapter
    /**
     * Path of the last recorded file; the upload success callback renames it, so it must still
     * hold that recording's path when the result arrives.
     */
    private var realFilePath: String = ""
    private var mFileUploadListener: UploadDialog.UploadDialogCallback? = null

    init {
        setBackgroundResource(R.color.color_f5f5f7)
        View.inflate(context, R.layout.item_first_voice, this)
        // The mask gets a click subscription with an empty handler; setEnable(false) makes the
        // mask visible over the content.
        bindItemEvents()

        val emptyTextView = findViewById<SpanTextView>(R.id.tv_empty)
        emptyTextView.text = buildHintText()

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        chatVoiceForFirstAdapter = ChatVoiceForFirstAdapter(context, list)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = chatVoiceForFirstAdapter
        chatVoiceForFirstAdapter.setListener(object : ChatVoiceForFirstAdapter.VoiceClickListener {
            override fun onItemClick(position: Int) {
                // An index of -1 matches no row, so every item is marked stopped before the clip
                // is reported.
                resetAllExcept(-1)
                val chatVoice = list[position]
                // A null filePath is passed on as an empty string.
                listener?.onFinish(chatVoice.url, chatVoice.filePath ?: "", chatVoice.time.toString())
            }

            override fun onPlayClick(position: Int) {
                // The tapped row keeps its status, so playVoiceAt can tell whether it was playing;
                // for example, row 3 at 100 stays at 100 while the others drop to 2, and
                // playVoiceAt then pauses it.
                resetAllExcept(position)
                listener?.onStart()
                requestPermissionsNew(true, position)
            }
        })

        // The context must be a ComponentActivity, or this cast throws; the observer follows that
        // activity's lifecycle.
        imageUploadDataSource.resultLiveData.observe(context as ComponentActivity) { resource ->
            if (resource?.status == Status.SUCCESS) {
                if (resource.data.isNullOrEmpty()) {
                    CommonToast.showShort("语音文件有误，请重新录制")
                    mFileUploadListener?.onFailure()
                } else {
                    mFileUploadListener?.onSuccess(resource.data)
                }
            } else {
                mFileUploadListener?.onFailure()
            }
        }

        // Returning false leaves the button's own touch handling in place; only ACTION_DOWN is
        // acted on here.
        findViewById<AudioRecorderButton>(R.id.voice_input_button).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                resetAllExcept(-1)
                listener?.onStart()
                // With needDeal false, playVoiceAt returns at once, so this call only makes sure
                // audio permission is requested before recording.
                requestPermissionsNew(false, 0)
            }
            false
        }

        findViewById<AudioRecorderButton>(R.id.voice_input_button).setAudioFinishRecorderListener { seconds, filePath ->
            IkLog.logDebug("KK", "语音发送成功${seconds} + ${filePath}")
            audioDuration = seconds.toInt()
            realFilePath = filePath
            // An empty path means no file was produced, so nothing is uploaded.
            if (realFilePath?.isNotEmpty() == true) {
                imageUploadDataSource.uploadMp3(realFilePath)
            } else {
                CommonToast.showShort("语音文件有误，请重新录制")
            }
        }

        realFilePath = ""
        mFileUploadListener = object : UploadDialog.UploadDialogCallback {
            override fun onFailure() {
                // On failure the listener is not notified; only the recorder's failed state and a
                // toast are shown.
                RecorderDialog(context).showSendFailed()
                CommonToast.showShort("上传失败")
            }

            override fun onSuccess(snapshot: String?) {
                // An empty returned url is treated like a failed upload.
                if (StringUtils.isNullOrEmpty(snapshot)) {
                    onFailure()
                    return
                }
                IkLog.logDebug("KK", "录音文件上传成功" + snapshot)
                val newFilePath = AudioUtils.getAudioPath(snapshot)
                // The recorded file is moved to the path derived from the returned url, the same
                // derivation playVoiceAt uses to find a local copy.
                FileUtils.rename(realFilePath, newFilePath)
                resetAllExcept(-1)
                listener?.onFinish(snapshot ?: "", newFilePath, audioDuration.toString())
            }
        }
    }

    private fun bindItemEvents() {
        val maskView = findViewById<View>(R.id.view_mask)
        ViewEvents.throttledClicks(maskView).subscribe {}
    }

    private fun buildHintText(): CharSequence {
        // Plain prefix plus a suffix carrying a clickable span in the main color, without
        // underline, that opens the voice creation page.
        val builder = SpannableStringBuilder("暂无搭讪语音，")
        val suffix = SpannableString("点击前往创建 >")
        val span = CustomClickableSpan()
        span.textColor = resources.getColor(R.color.color_main)
        span.withUnderLine = false
        span.clickAction = { jumpService.jumpToChatVoice() }
        suffix.setSpan(span, 0, suffix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(suffix)
        return builder
    }

    /**
     * With needDeal false nothing happens. A row at 100 is paused and set to 2. Otherwise a local
     * copy is played if one exists; if not, the url is streamed and a download is enqueued. Either
     * completion callback sets the row back to 2 and refreshes it.
     */
    private fun playVoiceAt(needDeal: Boolean, position: Int) {
        if (!needDeal) return
        val chatVoice = list[position]
        // status 100 marks the item as playing, 2 as stopped
        if (chatVoice.status == 100) {
            AudioPlayer.pause()
            chatVoice.status = 2
        } else {
            if (AudioUtils.isAudioFileExists(chatVoice.url)) {
                val audioPath = AudioUtils.getAudioPath(chatVoice.url)
                AudioPlayer.play(audioPath) { mp ->
                    chatVoice.status = 2
                    chatVoiceForFirstAdapter.notifyItemChanged(position)
                }
            } else {
                downloadVoice(chatVoice)
                AudioPlayer.play(chatVoice.url) { mp ->
                    chatVoice.status = 2
                    chatVoiceForFirstAdapter.notifyItemChanged(position)
                }
            }
            // Set right after playback is started, so the row shows as playing until the
            // completion callback resets it.
            chatVoice.status = 100
        }
        chatVoiceForFirstAdapter.notifyItemChanged(position)
    }

    /**
     * Saves the clip through DownloadManager into the audio storage folder under a name derived
     * from its url; the enqueue id is not kept, so completion is not tracked here.
     */
    private fun downloadVoice(chatVoice: ChatVoice) {
        val folderFilePath =
            StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName
        val downloadManager = AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(chatVoice.url))
        request.setDestinationUri(
            Uri.fromFile(
                File(
                    folderFilePath, AudioUtils.getVocFileName(chatVoice.url)
                )
            )
        )
        downloadManager.enqueue(request)
    }

    private fun requestPermissionsNew(needDeal: Boolean, position: Int) {
        // If the context is not a FragmentActivity, the request is silently skipped.
        val activity = context as? FragmentActivity ?: return
        PermissionManager.instance.requestPermissionAudio(activity) {
            playVoiceAt(needDeal, position)
        }
    }

    /**
     * Type 1 or 2 picks the title text, and other values leave it as it is; the voice list is
     * fetched for every type.
     */
    fun setTitleByType(type: Int) {
        LayoutInflater.from(context)
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "搭讪第一条消息只能发送语音"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "发送语音一键搭讪吧～"
            }
        }

        getChatVoices()
    }

    /**
     * Releases the recorder and stops any playback, marking all rows stopped.
     */
    fun resetVoiceInput() {
        findViewById<AudioRecorderButton>(R.id.voice_input_button)?.release()
        resetAllExcept(-1)
    }

    /**
     * Releases the player, then sets status 2 on every row except notEqualPosition; for example,
     * with 3 rows and 1 passed, rows 0 and 2 become 2 and row 1 keeps its value.
     */
    fun resetAllExcept(notEqualPosition: Int) {
        AudioPlayer.release()

        for ((position, chatVoice) in list.withIndex()) {
            if (position != notEqualPosition) {
                chatVoice.status = 2
            }
        }
        chatVoiceForFirstAdapter.notifyDataSetChanged()
    }

    fun getChatVoices() {
        // The request runs on IO and its result is handled back on the main dispatcher; errors go
        // to the scope's exception handler.
        viewScope.launch(CoroutineUtils.createExceptionHandler()) {
            val result = withContext(Dispatchers.IO) {
                userApi.getVoiceList(2)
            }
            // A null data payload leaves the current list and views unchanged.
            result.data?.run {

                list.clear()

                // A null or empty cardList shows the hint and hides the list; INVISIBLE keeps the
                // list's space in the layout.
                val size = cardList?.size ?: 0
                if (size > 0) {
                    cardList?.let { list.addAll(it) }
                    findViewById<SpanTextView>(R.id.tv_empty).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                } else {
                    findViewById<SpanTextView>(R.id.tv_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.INVISIBLE
                }

                chatVoiceForFirstAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * onStart fires before playback or recording; time is the duration in seconds as text.
     */
    interface FinishDataListener {
        fun onStart()
        fun onFinish(url: String, filePath: String, time: String)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope's jobs drops a pending voice list request, so it does not touch views
        // after detach.
        viewScope.coroutineContext.cancelChildren()
        // Stops any recording still in progress when the widget leaves the window.
        findViewById<AudioRecorderButton>(R.id.voice_input_button)?.release()
    }

    /**
     * Passing false shows the mask over the content, and passing true removes it from layout.
     */
    fun setEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<View>(R.id.view_mask).visibility = View.GONE
        } else {
            findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
        }
    }
}
