/*
 * Shows the user's chat videos in a two-column grid and lets them add one. A tap on the add button
 * shows an upload tip and checks the five-item cap, then asks for album permission and picks a
 * video. Landscape clips are rejected; the rest are compressed with FFmpeg toward the configured
 * size limit and uploaded. The upload result comes back through imageUploadDataSource's LiveData
 * to mFileUploadListener, and a returned URL is registered with the server before the list is
 * fetched again. The shared uploading flag and waitUploadDialog link these stages, so a second
 * upload is refused until the first ends.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.user.profile.model.ConfigFlags
import app.ui.dialog.UploadTipDialog
import com.garnevio.xiangyue.commoncomponent.dialog.WaitUploadDialog
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import com.garnevio.xiangyue.commoncomponent.upload.listener.FileUploadListener
import com.garnevio.xiangyue.commoncomponent.utils.VideoInfoUtils.VideoInfo as MediaInfo
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import app.media.CoroutineUtils.createExceptionHandler as defaultExceptionHandler
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatVideo
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_FAILED
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_PEND
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_RUNNING
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_SUCCESS
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFmpeg
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import app.obbeto.engine.Failed
import app.obbeto.engine.Success
import app.obbeto.engine.selectMediaWithLimits as selectVideo
import app.util.AppConfig
import app.util.AppConfig.ConfigValues
import app.util.CommonToast
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.collectIn as collectState
import com.garnevio.xiangyue.rmusercomponent.R
import app.chat.adapter2.ChatVideoAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Registered with ARouter under this path so the screen is opened by route rather than by class.
 */
@Route(path = "/user/chat/video")
class GSUserChatVideoAcitivity : BaseActivity() {

    /**
     * Lazy matters here: a ViewStub can be inflated only once and leaves the layout afterwards, so
     * every later read must reuse this inflated view.
     */
    private val emptyView: View by lazy { viewStub.inflate() }
    /**
     * Assigned in initRecycleView; onDestroy calls onRelease on it.
     */
    lateinit var chatVideoAdapter: ChatVideoAdapter
    /**
     * Size limit in bytes, read from AppConfig with a 4 MB default; it is turned into megabytes
     * for both the tip text and the FFmpeg target, e.g. 4194304 / 1024 / 1024.0 = 4.0.
     */
    private var videoMaxSize = AppConfig.instance.get<Long>(ConfigValues.uploadVideoMaxSize, 4 * 1024 * 1024L)
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val jumpService: SGJumpService by inject()
    /**
     * Read once at construction, falling back to 0 when no profile is loaded; it is sent with the
     * upload and delete requests.
     */
    val uid = ProfilePresenter.getInstance().getUserProfile()?.uid ?: 0L
    /**
     * Handed to chatVideoAdapter and also read for the cap check and the video-list jump; every
     * mutation here is followed by an adapter notify call.
     */
    var piclist = mutableListOf<ChatVideo>()
    /**
     * True from dealUploadVideo until compression fails or the upload result arrives; it blocks a
     * second upload and stops progress updates after a failure.
     */
    var uploading: Boolean = false
    var imageUploadDataSource: ImageUploadDataSource = ImageUploadDataSource()
    /**
     * Created in initView, before any path that shows or dismisses it.
     */
    lateinit var waitUploadDialog: WaitUploadDialog

    /**
     * Last stage of every upload: both callbacks clear uploading and close the dialog, so the add
     * button can start a new upload.
     */
    private val mFileUploadListener = object : FileUploadListener {
        override fun onFailure() {
            uploading = false
            CommonToast.showShort(getString(R.string.upload_fail))
            waitUploadDialog.dismiss()
        }

        override fun onSuccess(url: String?) {
            uploading = false
            waitUploadDialog.dismiss()
            // A success without a usable URL is handled as a failure, so the user still sees the
            // failure toast.
            if (url.isNullOrBlank()) {
                onFailure()
                return
            }
            uploadChatVideo(url)
        }
    }

    override fun getLayoutId() = R.layout.activity_chat_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        chatVideoAdapter.onRelease()
    }

    override fun onResume() {
        super.onResume()
        // Refetches when the flag is set, then clears it so later resumes do not repeat the
        // request.
        if (ConfigFlags.isMayNeedToRefresh) {
            getChatVideo()
            ConfigFlags.isMayNeedToRefresh = false
        }
        // -1 means nothing to remove; any other value is used as an index into piclist, and that
        // item is removed with a single-item notify, e.g. 2 removes the third video.
        if (ConfigFlags.defaultLevel != -1) {
            piclist.remove(piclist[ConfigFlags.defaultLevel])
            chatVideoAdapter.notifyItemRemoved(ConfigFlags.defaultLevel)
            ConfigFlags.defaultLevel = -1
        }
    }

    private fun initView() {
        // Not cancelable, so the user cannot close the dialog while compression or upload is still
        // running.
        waitUploadDialog = WaitUploadDialog(this)
        waitUploadDialog.setCanceledOnTouchOutside(false)
        waitUploadDialog.setCancelable(false)
        layout_title.findViewById<TextView>(R.id.include_tv_title).text =
            getString(R.string.conversation_video)
        emptyView.findViewById<TextView>(R.id.tv_empty_tip).text =
            getString(R.string.add_conversation_video)
        emptyView.findViewById<TextView>(R.id.tv_empty_title).text =
            getString(R.string.conversation_video_none)
        // The img src is the drawable resource id; the image getter below parses it back to an int
        // and sizes the drawable to its intrinsic bounds so the icon shows inline before the tip.
        var htmltext =
            "    <img src='${R.drawable.icon_tishi}'><font color=\"#999999\" size = '24px' font-weight ='400' line-height='39px'>    ${getString(
                R.string.conversation_video_tips
            )}</font>"
        emptyView.findViewById<TextView>(R.id.tv_hint_one).text = Html.fromHtml(htmltext, { source ->
            val drawable = resources.getDrawable(source.toInt(), null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable
        }, null)
        initRecycleView()
        include_iv_back.throttledClicks().subscribe {
            onBackPressed()
        }
        tv_add_chat_video.throttledClicks().subscribe {
            // The tip shows the limit in megabytes, e.g. a limit of 5767168 bytes gives 5.5 and
            // the text "5.5M".
            UploadTipDialog.show(this, "${formatIntegral(videoMaxSize / 1024 / 1024.0)}M") {
                // The five-video cap is checked inside the dialog callback, and the dialog is
                // dismissed in both branches.
                if (piclist.size >= 5) {
                    CommonToast.showShort(getString(R.string.conversation_video_more))
                } else {
                    // Once permission is granted, control continues in dealHasPermissionsVideo
                    // through this function reference.
                    PermissionManager.requestPermissionAlbum(this, ::dealHasPermissionsVideo)
                }
                it.dismiss()
            }.apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }

        }
        //上传结果监听
        imageUploadDataSource.resultLiveData.observe(this) {
            // A null result or any non-success status counts as an upload failure.
            if (it != null && it.status == Status.SUCCESS) {
                mFileUploadListener.onSuccess(it.data)
            } else {
                mFileUploadListener.onFailure()
            }
        }
    }

    /**
     * Only height below width is rejected, so 1080x1920 passes, 1920x1080 is refused and a square
     * video passes.
     */
    private fun checkVideoRatio(path: String) {
        val info = MediaInfo.parse(path)
        val width = info.width
        val height = info.height
        info.duration
        //只接受竖屏视频
        if (height < width) {
            CommonToast.showShort(getString(R.string.vertica_video_please))
            return
        }
        dealUploadVideo(path)
    }

    /**
     * DOWN rounding truncates instead of rounding, so 4.999 prints "4.99" rather than "5", and
     * whole values drop the fraction, e.g. 4.0 prints "4".
     */
    fun formatIntegral(number: Double): String {
        val format = DecimalFormat("0.##")
        format.roundingMode = RoundingMode.DOWN
        format.maximumFractionDigits = 2
        return format.format(number)
    }

    private fun initRecycleView() {
        // The request starts before chatVideoAdapter is assigned below; the result is applied only
        // after the IO call resumes on the main thread, and by then the adapter exists.
        getChatVideo()
        chatVideoAdapter = ChatVideoAdapter(this, 5, piclist)
        recyclerView.adapter = chatVideoAdapter
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.setHasFixedSize(true)
        chatVideoAdapter.setOnItemClickListener(object : ChatVideoAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Copies every item, not just the tapped one, so the video list screen opens with
                // the full list at the tapped index.
                val l =
                    mutableListOf<ChatVideoParams>().apply {
                        piclist.forEach {
                            add(ChatVideoParams(it.id, it.url, it.stat, it.buss_type))
                        }
                    }
                jumpService.jumpToVideoList(this@GSUserChatVideoAcitivity, ArrayList(l), position)
            }
        })
    }

    /**
     * Replaces piclist with the server's list and switches between the empty view and the tip; a
     * null data field leaves the screen unchanged.
     */
    private fun getChatVideo() {
        lifecycleScope.launch(defaultExceptionHandler()) {
            val list = withContext(Dispatchers.IO) { userApi.getChatVideoList() }
            list.run {
                if (list.isSuccess()) {
                    list.data?.let {
                        if (it.size == 0) {
                            emptyView.visibility = View.VISIBLE
                            tv_tip.visibility = View.GONE
                            piclist.clear()
                            chatVideoAdapter.notifyDataSetChanged()
                        } else {
                            emptyView.visibility = View.GONE
                            tv_tip.visibility = View.VISIBLE
                            piclist.clear()
                            piclist.addAll(it)
                            chatVideoAdapter.notifyDataSetChanged()
                        }
                    }

                } else {
                    // Falls back to a generic message when the server sends none.
                    CommonToast.showShort(
                        list.error_msg?.toString() ?: getString(
                            R.string.obtain_fail
                        )
                    )
                }
            }
        }
    }

    /**
     * Deletes the item at position on the server and removes it locally only when dm_error is 0;
     * removing the last item brings back the empty view. Any thrown error shows the delete-failure
     * toast.
     */
    private fun deleteChatVideo(position: Int) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            CommonToast.showShort(getString(R.string.delete_fail))
        }) {
            val videoId = piclist[position].id
            val list = withContext(Dispatchers.IO) {
                userApi.deleteChatVideo(
                    ChatDel(
                        uid,
                        videoId
                    )
                )
            }
            list.run {


                if (list.dm_error == 0) {
                    piclist.removeAt(position)
                    chatVideoAdapter.notifyDataSetChanged()
                    if (piclist.size == 0) {
                        emptyView.visibility = View.VISIBLE
                        tv_tip.visibility = View.GONE
                    }
                } else {
                    CommonToast.showShort(
                        list.error_msg?.toString() ?: getString(
                            R.string.delete_fail
                        )
                    )
                }
            }
        }
    }


    /**
     * A Success with an empty path is ignored without a message; Failed shows a toast.
     */
    private fun dealHasPermissionsVideo() {
        selectVideo(this, 5, 15) { state ->
            when (state) {
                is Success -> {
                    if (state.path.isNotEmpty()) {
                        checkVideoRatio(state.path)
                    }
                }

                is Failed -> {
                    CommonToast.show(getString(R.string.pick_video_fail))
                }
            }
        }
    }

    /**
     * Registers the uploaded file URL for this uid. On dm_error 0 it shows the success toast and
     * refetches, so the new item comes from the server rather than being added locally.
     */
    fun uploadChatVideo(url: String) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            CommonToast.showShort(getString(R.string.add_fail))
        }) {
            val list = withContext(Dispatchers.IO) {
                userApi.uploadChatVideo(UpLoadChat(uid, url))
            }
            list.run {
                if (list.dm_error == 0) {
                    CommonToast.showShort(getString(R.string.upload_success_audit))
                    getChatVideo()
                } else {
                    CommonToast.showShort(
                        list.error_msg?.toString() ?: getString(
                            R.string.upload_fail
                        )
                    )
                }
            }
        }
    }

    /**
     * Refuses to start while an earlier video is still compressing or uploading; the flag is set
     * before compression starts.
     */
    private fun dealUploadVideo(path: String) {
        if (uploading) {
            CommonToast.showShort(getString(R.string.uploading_wait))
            return
        }
        waitUploadDialog.show()
        uploading = true
        compressVideo(path)
    }

    /**
     * Compresses toward the limit in megabytes as a Float and collects the resulting states on
     * this activity. PEND shows 0 progress and RUNNING shows its progress value. SUCCESS hands the
     * output path to imageUploadDataSource, whose result comes back through the LiveData observer,
     * and FAILED ends the upload.
     */
    private fun compressVideo(path: String) {
        path
            .let {
                FFmpeg.compressVideo(
                    this,
                    it, videoMaxSize / 1024 / 1024.0f
                )
            }
            .careResult(path)
            .collectState(this) {
                when (it) {
                    is FFM_PEND -> {
                        // Progress updates are skipped once uploading has been cleared.
                        if (uploading) waitUploadDialog.updateProgress(
                            String.format(this.getString(R.string.video_uploading_progress), 0)
                        )
                    }

                    is FFM_RUNNING -> {
                        if (uploading) waitUploadDialog.updateProgress(
                            String.format(this.getString(R.string.video_uploading_progress), it.progress)
                        )
                    }

                    is FFM_SUCCESS -> {
                        // uploading stays true here; it is cleared only when mFileUploadListener
                        // receives the result.
                        imageUploadDataSource.upload(it.path)
                    }

                    is FFM_FAILED -> {
                        uploading = false
                        waitUploadDialog.dismiss()
                        CommonToast.showShort(getString(R.string.upload_fail_retry))
                    }
                }
            }
    }
}

// views of R.layout.activity_chat_video (were kotlinx.android.synthetic)
private val GSUserChatVideoAcitivity.include_iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.include_iv_back)!!
/**
 * Each of these properties calls findViewById on every access and forces the result non-null, so
 * reading one before the layout is set, or for a missing id, throws.
 */
private val GSUserChatVideoAcitivity.layout_title: android.view.View get() = findViewById<android.view.View>(R.id.layout_title)!!
private val GSUserChatVideoAcitivity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
private val GSUserChatVideoAcitivity.tv_add_chat_video: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_add_chat_video)!!
private val GSUserChatVideoAcitivity.tv_tip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_tip)!!
/**
 * After inflation the stub is gone from the layout, so this getter is read only through the lazy
 * emptyView.
 */
private val GSUserChatVideoAcitivity.viewStub: android.view.ViewStub get() = findViewById<android.view.ViewStub>(R.id.viewStub)!!
