/*
 * Plays a recorded video for preview and lets the user replay, pause, re-record or confirm it.
 * Confirming uploads the MP4 through ImageUploadDataSource, whose result LiveData feeds
 * mFileUploadListener, which then posts the returned URL to one of two GSUserApi calls chosen by
 * uploadType. isPlaying and isPaused together decide whether a play tap reloads the source or
 * resumes it, and isUploading blocks a second upload and filters LiveData results. videoListener
 * must be assigned before onFinishInflate runs, because that method reads it and creates
 * waitUploadDialog, which startUpload needs.
 */
package com.garnevio.xiangyue.rmusercomponent.view.verify.video.preview

import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.log.IkLog
import app.media.ImageLoadUtils
import app.upload.UploadDialog.UploadDialogCallback
import app.upload.bridge.Resource
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import app.view.click.throttledClicks as throttleClicks
import com.garnevio.xiangyue.commoncomponent.dialog.WaitUploadDialog
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import app.ui.fragment.BaseFragment
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.repository.source.api.UploadCertVideo
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.verify.video.VideoListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class GSVideoPreviewFragment : BaseFragment() {

    /**
     * Resolved lazily by Koin on first use, which happens inside the IO block of an upload.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    lateinit var videoListener: VideoListener

    lateinit var waitUploadDialog: WaitUploadDialog
    var imageUploadDataSource: ImageUploadDataSource = ImageUploadDataSource()
    var isPlaying: Boolean = false
    private var isPaused = false
    /**
     * Read once when the fragment is constructed, falling back to 0 when no profile is loaded, and
     * sent with uploadVideo.
     */
    val uid: Long = ProfilePresenter.getInstance().getUserProfile()?.uid ?: 0
    /**
     * Any value other than 1 routes the uploaded URL to uploadCertVideo.
     */
    var uploadType = 1//1上传主页视频  2上传认证视频

    override fun getLayoutId() = R.layout.fragment_video_preview


    /**
     * Taps while already playing are ignored; the cover image and state icon are hidden so only
     * the VideoView shows.
     */
    private fun onPlayClick() {
        if (!isPlaying) {
            // The source is set again on every play, unless resuming from a pause.
            if (!isPaused) videoview.setVideoPath(videoListener.getVideoPathListener())
            isPaused = false
            iv_preview_video_state.visibility = View.GONE
            iv_videoview.visibility = View.GONE
            isPlaying = true
            videoview.start()
        }
    }

    /**
     * A tap does nothing unless playback is running and the VideoView reports it can pause, so the
     * flags stay unchanged in that case.
     */
    private fun onPauseClick() {
        if (isPlaying) {
            if (videoview.canPause()) {
                iv_preview_video_state.visibility = View.VISIBLE
                iv_videoview.visibility = View.VISIBLE
                iv_preview_video_state.setImageResource(R.drawable.icon_video_preview_start)
                videoview.pause()
                isPlaying = false
                isPaused = true
            }
        }
    }

    private fun onResetClick() {
        videoListener.switchToRecordListener()
    }

    /**
     * isPaused is left false here, so after a full play-through the next play tap calls
     * setVideoPath again and starts from the beginning rather than resuming.
     */
    private fun onVideoCompletion(mp: MediaPlayer) {
        iv_preview_video_state.visibility = View.VISIBLE
        iv_videoview.visibility = View.VISIBLE
        iv_preview_video_state.setImageResource(R.drawable.icon_video_preview_start)
        videoview.pause()
        isPlaying = false
    }

    private fun onConfirmClick() {
        startUpload()
    }

    /**
     * A null resource or any status other than SUCCESS counts as failure; on success the data is
     * cast to String? and passed on as the uploaded URL.
     */
    private fun onUploadResult(resource: Resource<*>?) {
        if (resource != null && resource.status == Status.SUCCESS) {
            mFileUploadListener.onSuccess(resource.data as String?)
        } else {
            mFileUploadListener.onFailure()
        }
    }

    /**
     * The dialog is shown and isUploading set before uploadMp4, so the observer in onFinishInflate
     * accepts the result that follows; a second tap meanwhile only shows a wait toast.
     */
    private fun startUpload() {
        if (isUploading) {
            CommonToast.showShort("数据上传中，请稍等")
            return
        }
        waitUploadDialog.show()
        isUploading = true
        imageUploadDataSource.uploadMp4(videoListener.getVideoPathListener())
    }

    /**
     * True from startUpload until a callback runs; while false, LiveData emissions are dropped by
     * the observer.
     */
    private var isUploading = false
    /**
     * Both outcomes clear isUploading and dismiss the dialog, so the confirm button works again
     * after either.
     */
    private val mFileUploadListener = object : UploadDialogCallback {
        override fun onSuccess(result: String?) {
            isUploading = false
            waitUploadDialog.dismiss()
            // A null or blank URL is handled as a failed upload.
            if (result?.isNotBlank() == true) {
                IkLog.logError("jsmith", "上传视频" + result)
                if (uploadType == 1) uploadVideo(result) else uploadCertVideo(result)
            } else {
                onFailure()
            }
        }

        override fun onFailure() {
            isUploading = false
            CommonToast.showShort("上传失败")
            waitUploadDialog.dismiss()
        }
    }

    /**
     * The API call runs on Dispatchers.IO and the result is handled back in lifecycleScope; a null
     * response or nonzero dm_error shows a failure toast, and thrown exceptions reach
     * CertUploadErrorHandler.
     */
    fun uploadCertVideo(url:String) {
        lifecycleScope.launch(CertUploadErrorHandler(CoroutineExceptionHandler)) {
            withContext(Dispatchers.IO) {
                userApi.submitCertVideo(UploadCertVideo(url))
            }.let {
                if (it?.dm_error == 0) {
                    CommonToast.showShort("上传成功")
                    videoListener.uploadSuccessListener()
                } else {
                    CommonToast.showShort("上传失败")
                }
            }
        }
    }

    /**
     * Same flow as uploadCertVideo but sends uid with the URL, and its exceptions are shown by
     * VideoUploadErrorHandler.
     */
    fun uploadVideo(url:String) {
        lifecycleScope.launch(VideoUploadErrorHandler(CoroutineExceptionHandler)) {
            withContext(Dispatchers.IO) {
                userApi.addVideo(UpLoadChat(uid, url))
            }.let {
                if (it.dm_error == 0) {
                    CommonToast.showShort("上传成功")
                    videoListener.uploadSuccessListener()
                } else {
                    CommonToast.showShort("上传失败")
                }
            }
        }
    }


    /**
     * Resets the pause flag, draws the cover, wires every click handler, creates the upload dialog
     * and starts observing upload results.
     */
    override fun onFinishInflate() {
        isPaused = false

        // The video path is handed to the image loader so a frame of the recording appears as the
        // cover in iv_videoview.
        ImageLoadUtils.loadRoundedAvatar(
            activity,
            videoListener.getVideoPathListener(),
            2,
            1,
            iv_videoview
        )

        iv_preview_video_state.throttleClicks().subscribe {
            onPlayClick()
        }

        // Tapping the video surface itself pauses playback; the state icon is the only way to
        // play.
        videoview.throttleClicks().subscribe {
            onPauseClick()
        }
        bt_reset.throttleClicks().subscribe {
            onResetClick()
        }
        videoview.setOnCompletionListener { mp -> onVideoCompletion(mp) }
        bt_comfirm.throttleClicks().subscribe {
            onConfirmClick()
        }
        waitUploadDialog = WaitUploadDialog(requireContext())
        // Observed with the view as owner, so results are delivered only while it is active.
        imageUploadDataSource!!.resultLiveData.observe(viewLifecycleOwner) { resource -> if (isUploading) onUploadResult(resource) }
    }


}

// views of R.layout.fragment_video_preview (were kotlinx.android.synthetic)
private val GSVideoPreviewFragment.bt_comfirm: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.bt_comfirm)!!
/**
 * Each access looks the view up again through requireView, so these getters only work while the
 * fragment's view exists, and the !! throws if the id is absent.
 */
private val GSVideoPreviewFragment.bt_reset: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.bt_reset)!!
private val GSVideoPreviewFragment.iv_preview_video_state: android.widget.ImageView get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_preview_video_state)!!
private val GSVideoPreviewFragment.iv_videoview: android.widget.ImageView get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_videoview)!!
private val GSVideoPreviewFragment.videoview: android.widget.VideoView get() = requireView().findViewById<android.widget.VideoView>(R.id.videoview)!!
