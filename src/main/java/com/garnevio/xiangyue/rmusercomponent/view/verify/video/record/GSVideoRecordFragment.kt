/*
 * Records an audio-and-video clip to a file through a stream operator, with a live camera preview
 * drawn in the layout's TextureView. When the view is inflated, the fragment checks the camera,
 * audio and storage permissions. Once they are granted, startCamera sets up the record config and
 * output file, initializes the engine and logs into a fixed room the first time, then starts the
 * preview. Taps on iv_video start or stop recording, but only after the preview exists, with
 * isRecording tracking the current state. The record handler updates the elapsed time, stops past
 * GSVideoRecordActivity.maxDuration and passes the file path to videoListener on success.
 */
package com.garnevio.xiangyue.rmusercomponent.view.verify.video.record

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import app.log.IkLog
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.commoncomponent.dialog.RmTipsDialog
import app.media.TimeHelper
import com.garnevio.xiangyue.commoncomponent.utils.stream.IStreamOperator
import com.garnevio.xiangyue.commoncomponent.utils.stream.zego.ZegoStreamManager
import app.ui.fragment.BaseFragment
import app.storage.StorageUtils
import app.util.CommonToast
import app.util.PermissionUtils
import app.util.PrefsStore
import com.garnevio.xiangyue.basecomponent.util.permission.PermissionRequester
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.verify.video.GSVideoRecordActivity
import com.garnevio.xiangyue.rmusercomponent.view.verify.video.VideoListener
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler
import im.zego.zegoexpress.constants.ZegoDataRecordState
import im.zego.zegoexpress.constants.ZegoDataRecordType
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoDataRecordConfig
import im.zego.zegoexpress.entity.ZegoDataRecordProgress
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class GSVideoRecordFragment : BaseFragment() {

    /**
     * Becomes true after the first preview starts; it gates the click handler and makes later
     * startCamera calls skip engine setup.
     */
    var hasPreview: Boolean = false
    /**
     * True from takeVideo until a manual or time-limit stop; it decides whether the next tap
     * starts or stops recording.
     */
    var isRecording :Boolean =false
    /**
     * One config object is shared: startCamera fills in its type and path, and takeVideo hands it
     * to startLocalMedia.
     */
    private val recordConfig =  ZegoDataRecordConfig()
    /**
     * Created lazily on the first denial and reused for later prompts.
     */
    var tipDialogForPermissionVideo: RmTipsDialog? = null
    /**
     * Output file from the latest startCamera call; its path, not config.filePath, is what gets
     * reported on success.
     */
    private var file: File? = null
    private var streamOperator :IStreamOperator =ZegoStreamManager()
    private var bigCanvas : ZegoCanvas?= null
    /**
     * The same fixed id is used for loginRoom in createEnigne and logoutRoom in onDestroy.
     */
    private val roomId :String = "recordRoom"
    /**
     * Must be assigned before the first tap or successful recording, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoListener: VideoListener
    /**
     * Wall-clock milliseconds at the moment recording starts.
     */
    private var currentTime = 0L


    companion object {
        const val EMPTY_TEXT: String = ""
        const val TAG: String = "GSVideoRecordFragment"
    }

    /**
     * Either sends the user to system settings or asks for permissions again, depending on what
     * PermissionUtils.checkPermissions reports.
     */
    private fun showPermissionsDialogVideo() {
        if (tipDialogForPermissionVideo == null) {
            tipDialogForPermissionVideo = RmTipsDialog.createDialog(
                requireActivity(),content = "请开启APP相机和存储权限才能录制视频哦~", negativeText = EMPTY_TEXT, negativeListener = {
                    it.dismiss()
                }, positiveText = EMPTY_TEXT, positiveListener = {
                    it.dismiss()
                    //引导用户到设置中去进行设置
                    if (PermissionUtils.checkPermissions(
                            requireActivity(), Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == 3) {
                        // Opens this app's details page in system settings so the permissions can
                        // be granted by hand.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                        startActivityForResult(
                            intent,
                            PermissionUtils.getRequestCode()
                        )
                    } else {
                        requestPermissionsVideo()
                    }

                })
        }
        // Shown on every call, including when the dialog instance is being reused.
        tipDialogForPermissionVideo?.show()
    }

    @SuppressLint("RestrictedApi")
    private fun startCamera() {
        // A new path is built on each call from the storage dir, the video folder and the current
        // time formatted.
        file =
            File(StorageUtils.getStorageDir() + "/video/XY" + SimpleDateFormat("", Locale.CHINA).format(System.currentTimeMillis()) + "")

        recordConfig.recordType = ZegoDataRecordType.AUDIO_AND_VIDEO
        recordConfig.filePath = file?.absolutePath

        // The engine is initialized and the room joined only once; later calls reuse them and just
        // restart the preview.
        if (!hasPreview) {
            createEnigne()
        }

        // The canvas wraps the layout's TextureView, and ASPECT_FILL scales the picture to fill
        // the view while keeping its aspect ratio.
        bigCanvas = ZegoCanvas(view?.preview).apply {
            viewMode =  ZegoViewMode.ASPECT_FILL
            backgroundColor = Color.parseColor("")
        }
        bigCanvas?.let { streamOperator.startPreview(it) }
        hasPreview = true

    }

    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    private fun takeVideo() {
        // Set before recording starts so that a tap arriving during startup is treated as a stop.
        isRecording =true
        streamOperator.startLocalMedia(recordConfig)
    }

    /**
     * Registered on the operator in createEnigne, so callbacks arrive only after the engine is
     * initialized.
     */
    private val dataRecordListener =  object : IZegoDataRecordEventHandler() {
        override fun onCapturedDataRecordStateUpdate(
            state: ZegoDataRecordState,
            errorCode: Int,
            config: ZegoDataRecordConfig,
            channel: ZegoPublishChannel
        ) {
            // Only the SUCCESS state is acted on; other states and the errorCode are only
            // received.
            if (state == ZegoDataRecordState.SUCCESS) {
               IkLog.logError(TAG, "ZegoDataRecordState.SUCCESS")
                file?.absolutePath?.let { videoListener.videoRecordStopListener(it) }
            }
        }

        override fun onCapturedDataRecordProgressUpdate(
            progress: ZegoDataRecordProgress,
            config: ZegoDataRecordConfig,
            channel: ZegoPublishChannel
        ) {
            // Runs on every progress update, so tv_time shows the running duration.
            view?.tv_time?.text = TimeHelper.formatWithPattern(progress.duration, "")
            // Over the limit, this repeats the manual stop path: it resets the icon and hint,
            // stops local media and clears isRecording.
            if (progress.duration > GSVideoRecordActivity.maxDuration) {
                CommonToast.showLong("录制时间过长，已停止录制")
                view?.iv_video?.setImageResource(R.drawable.icon_video_start)
                view?.tv_hint?.text = "点击开始录制"
                streamOperator.stopLocalMedia()
                isRecording = false
            }
        }
    }

    /**
     * Order matters: init first, then the listener, then room login, which happens only when the
     * current profile is non-null.
     */
    private fun createEnigne(){
        streamOperator.init()
        //设置视频录制监听器
        streamOperator.setRecordingListener(dataRecordListener)
        // The cast requires the current user to be a UserProfile.
        val loginUserProfile = ProfilePresenter.getInstance().getCurrentUser() as UserProfile
        loginUserProfile.profile?.let { streamOperator.loginRoom(roomId,it) }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_record
    }

    @SuppressLint("RestrictedApi")
    override fun onFinishInflate() {
        // Permission handling comes first; taps registered below do nothing until startCamera sets
        // hasPreview.
        dealHasPermissionsVideo()
        ViewEvents.clicks(view?.iv_video)
            .subscribe {
                if (hasPreview) {
                    if (!isRecording) {
                        //开始
                        view?.iv_video?.setImageResource(R.drawable.icon_video_stop)
                        view?.tv_hint?.text =EMPTY_TEXT
                        // Start tap: videoListener is notified before media starts.
                        currentTime = System.currentTimeMillis()
                        videoListener.videoRecordStartListener()
                        takeVideo()
                    } else {
                        //结束
                        view?.iv_video?.setImageResource(R.drawable.icon_video_start)
                        view?.tv_hint?.text = "点击开始录制"
                        streamOperator.stopLocalMedia()
                        isRecording = false
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        IkLog.logError(TAG,"onDestroy")
        // Leaves the room joined in createEnigne before releasing the operator.
        streamOperator.logoutRoom(roomId)
        streamOperator.release {  }
    }

    private fun requestPermissionForPreview() {
        startCamera()
    }

    /**
     * For example, on a first launch without permissions, the flag is false, so it gets set and
     * the system prompt is shown; a denial then leads to the dialog. On later launches the dialog
     * appears straight away.
     */
    private fun dealHasPermissionsVideo(){
        if (PermissionUtils.hasPermissions(
            requireActivity(),
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            requestPermissionForPreview()
        } else {
            if (PrefsStore.instance.get(
                    PrefsStore.keys.hasRefuseCamera,
                    false
                )) {
                showPermissionsDialogVideo()
            } else {
                // Saved before asking, so every later check without permissions goes to the
                // explanatory dialog.
                PrefsStore.instance.put(PrefsStore.keys.hasRefuseCamera, value = true)
                requestPermissionsVideo()
            }
        }
    }

    /**
     * A true result starts the camera; anything else shows the dialog, and the error callback does
     * nothing.
     */
    private fun requestPermissionsVideo(){
        PermissionRequester(requireActivity())
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe(
                {
                    if (it == true) {
                        startCamera()
                    } else {
                        showPermissionsDialogVideo()
                    }
                },
                {
                })
    }
}

// views of R.layout.fragment_video_record (were kotlinx.android.synthetic)
private val android.view.View.iv_video: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_video)!!
/**
 * Each property looks up its view by id on every access, and the !! throws if the inflated layout
 * lacks that id.
 */
private val android.view.View.preview: android.view.TextureView get() = findViewById<android.view.TextureView>(R.id.preview)!!
private val android.view.View.tv_hint: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_hint)!!
private val android.view.View.tv_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_time)!!
