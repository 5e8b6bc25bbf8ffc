/*
 * Runs video compression in a bound service and reports every request's state through one shared
 * state flow. compressVideo checks the input and skips files already at or under the size limit.
 * Otherwise it sends the request through a per-activity anchor, or binds the service and holds the
 * request until onServiceConnected. Service replies arrive on ServiceMsgHandler and replace the
 * flow value, and careResult filters that value by input path. When an activity is destroyed, its
 * anchor is removed, a cancel message is sent and the service is unbound.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import app.media.ffmpeg.FfmpegMessageKeys
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.support.AppContext
import com.garnevio.xiangyue.rmbasecomponent.utils.DestroyObserver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import java.io.File

object FFmpeg {

    /**
     * Holds only the newest CompressInfo across all requests, so a new request replaces the state
     * that collectors of an earlier input see.
     */
    private val compressResult = MutableStateFlow<CompressInfo?>(null)

    //更新压缩结果
    private fun setVideoCompressResult(info: CompressInfo) {
        compressResult.value = info
    }

    /**
     * 关心是否有压缩结果<br/>
     *
     * <p>
     *     只有当 compressVideo 的输入路径和 该方法的输入路径一致
     *     才会收到来自 compressVideo 的压缩状态<br/>
     * </p>
     *
     * @param input 输入路径
     * @return 返回压缩状态流
     */
    fun careResult(input: String): Flow<FFM_STATE> {
        // The initial null never passes the filter because input is a non-null String, so map only
        // receives non-null values.
        return compressResult.filter { input == it?.input }.map { it!!.state }
    }


    /** The compression states of [input] (careResult), read after compressVideo(…) was started. */
    fun start(input: String): Flow<FFM_STATE> = careResult(input)

    fun compressVideo(
        activity: FragmentActivity,
        input: String,
        compressSize: Float,
        output: String = File(getCompressVideoPath(), getCompressVideoName(input)).absolutePath,
    ): FFmpeg {

        // Keyed by class name, so two live instances of the same activity class share one anchor.
        val belong: String = activity::class.java.name
        val compressInfo = CompressInfo(belong, input, output, compressSize, FFM_PEND)

        // A bad path is reported as FFM_FAILED without binding or messaging the service.
        if (input.isEmpty() || !File(input).exists()) {
            setVideoCompressResult(
                compressInfo.copy(
                    state = FFM_FAILED(
                        Exception("file path is error")
                    )
                )
            )
            return this
        }
        // The pending state is published first; onServiceConnected reads this value to decide
        // whether to send it.
        setVideoCompressResult(compressInfo)
        //文件大小（单位M）不超过 compressSize 时不压缩，直接返回输入路径
        if ((File(input).length() / 1024 / 1024f) <= compressSize) {
            setVideoCompressResult(compressInfo.copy(state = FFM_SUCCESS(input)))
            return this
        }

        // There is one anchor per activity class name. Once it has a messenger, requests go
        // straight to the service. Otherwise the latest request is held and sent from
        // onServiceConnected.
        when (val anchor = getAnchorByTag(belong)) {
            is FFmpegAnchor -> if (anchor.clientMessenger == null) anchor.pendingInfo = compressInfo
            else sendMessage(anchor.clientMessenger, compressInfo)
            else -> {
                // No anchor exists for this activity class yet, so setTagIfAbsent always stores
                // this one.
                val newAnchor = FFmpegAnchor()
                setTagIfAbsent(belong, newAnchor)
                //页面销毁时取消压缩任务
                val lifecycleObserver = object : DestroyObserver() {
                    override fun onDestroy() {
                        // If the anchor never received a messenger, no cancel message is sent.
                        cancelTask(getAnchorByTag(belong)?.clientMessenger, belong)
                        mAnchorOfTags.remove(belong)
                        // Unbinds the single shared serviceConnection.
                        activity.unbindService(serviceConnection)
                    }
                }
                lifecycleObserver.bind(activity.lifecycle)
                newAnchor.observer = lifecycleObserver
                // Held here until onServiceConnected sends it and clears it.
                newAnchor.pendingInfo = compressInfo
                if (!activity.bindService(
                        Intent(
                            activity,
                            FFmpegRemoteService::class.java
                        ), serviceConnection, Context.BIND_AUTO_CREATE
                    )
                ) {
                    // Binding failed, so the held request is dropped and the failure is published
                    // instead.
                    newAnchor.pendingInfo = null
                    setVideoCompressResult(
                        compressInfo.copy(
                            state = FFM_FAILED(
                                Exception("compress fail")
                            )
                        )
                    )
                }
            }
        }


        return this
    }


    //优先使用外部 Movies 目录，其次外部缓存目录，最后内部缓存目录
    private fun getCompressVideoPath(): String {
        val app = AppContext.getAppContext()
        // A directory is used only if it is non-null and exists.
        var file = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        return if (file?.exists() == true) {
            file.absolutePath
        } else {
            file = app.externalCacheDir
            if (file?.exists() == true) {
                file.absolutePath
            } else {
                app.cacheDir.absolutePath
            }
        }
    }

    private fun getCompressVideoName(input: String): String {
        // For example, /sdcard/a.mp4 becomes compress_a.mp4, so inputs with the same file name in
        // different folders map to the same output.
        return "compress_${File(input).name}"
    }

    private val mAnchorOfTags = HashMap<String, FFmpegAnchor>()

    private fun sendMessage(mMessenger: Messenger?, compressInfo: CompressInfo) {
        val msg = Message.obtain()
        msg.what = FfmpegMessageKeys.PATHS_WHAT

        msg.data = bundleOf(
            FfmpegMessageKeys.PATHS_WHAT_KEY to compressInfo
        )
        // Setting replyTo lets the service send progress back to ServiceMsgHandler.
        msg.replyTo = serviceMessenger

        try {
            // With a null messenger nothing is sent and no failure is published.
            mMessenger?.send(msg)
        } catch (exception: Exception) {
            // A failed send is reported as FFM_FAILED for this request's input.
            setVideoCompressResult(
                compressInfo.copy(
                    state = FFM_FAILED(
                        Exception("compress fail")
                    )
                )
            )
        }
    }

    private fun cancelTask(mMessenger: Messenger?, belong: String) {
        val msg = Message.obtain()
        msg.what = FfmpegMessageKeys.CANCEL_WHAT

        msg.data = bundleOf(
            FfmpegMessageKeys.CANCEL_WHAT_KEY to belong
        )
        msg.replyTo = serviceMessenger

        try {
            // Send errors for a cancel are ignored.
            mMessenger?.send(msg)
        } catch (exception: Exception) {
        }
    }

    class ServiceMsgHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only progress messages are handled; the CompressInfo they carry, with its state,
                // goes straight into the flow.
                FfmpegMessageKeys.PROGRESS_WHAT -> {
                    (msg.data.getSerializable(
                        FfmpegMessageKeys.PROGRESS_WHAT_KEY
                    ) as? CompressInfo)?.let {
                        setVideoCompressResult(it)
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * One reply messenger is shared as replyTo by every request and cancel.
     */
    private val serviceMessenger: Messenger = Messenger(ServiceMsgHandler())

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // The service link is shared, so the connected messenger goes to every page anchor,
            // and each anchor's first request is sent here. The latest request is also sent if it
            // is still pending and its anchor had no messenger and no first request.
            val messenger = Messenger(service)
            // This check runs before the loop, while anchors may still lack a messenger; the loop
            // then sends any held request.
            compressResult.value?.let {
                Log.e("siy", "连上了${it.belong} ${it.input}")
                val anchor = getAnchorByTag(it.belong)
                if (it.state is FFM_PEND && anchor?.clientMessenger == null && anchor?.pendingInfo == null) {
                    sendMessage(messenger, it)
                }
            }
            mAnchorOfTags.values.forEach { anchor ->
                anchor.clientMessenger = messenger
                anchor.pendingInfo?.let { sendMessage(messenger, it) }
                // Cleared so a later reconnect does not send the same request again.
                anchor.pendingInfo = null
            }


        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the newest request's anchor loses its messenger and only that request is marked
            // failed; other anchors keep the old messenger.
            compressResult.value?.let {
                Log.e("siy", "断开连接${it.belong} ${it.input}")
                getAnchorByTag(it.belong)?.clientMessenger = null
                setVideoCompressResult(
                    it.copy(
                        state = FFM_FAILED(
                            Exception("compress fail")
                        )
                    )
                )
            }
        }
    }

    private fun setTagIfAbsent(
        belong: String,
        newAnchor: FFmpegAnchor
    ) {
        // An existing anchor for the same class is kept.
        if (mAnchorOfTags[belong] == null) mAnchorOfTags[belong] = newAnchor
    }

    private fun getAnchorByTag(key: String) = mAnchorOfTags[key]


    /**
     * Per-activity-class link state: clientMessenger stays null until the service connects, and
     * pendingInfo holds one request, so a newer one replaces an older one.
     */
    class FFmpegAnchor {
        var observer: DestroyObserver? = null
        var clientMessenger: Messenger? = null
        var pendingInfo: CompressInfo? = null
    }
}
