package com.garnevio.xiangyue.commoncomponent.utils.stream

import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoDataRecordConfig

/** The video stream operations (room, preview, push/pull, mute, camera, recording, beauty, release); ZegoStreamManager implements them over Zego Express. */
interface IStreamOperator {
    fun init()

    fun loginRoom(roomId: String, userModel: GSProfile)

    fun logoutRoom(roomId: String): Boolean

    fun startPreview(zegoCanvas: ZegoCanvas)

    fun stopPreview(): Boolean

    fun startPushStream(streamId: String, zegoCanvas: ZegoCanvas)

    fun stopPushStream(): Boolean

    fun startPullStream(streamId: String, zegoCanvas: ZegoCanvas)

    fun stopPullStream(streamId: String)

    fun mutePushStreamAudio(mute: Boolean)

    fun mutePushStreamVideo(mute: Boolean)

    fun mutePlayingStreamAudio(streamId: String, mute: Boolean)

    fun mutePlayingStringVideo(streamId: String, mute: Boolean)

    fun switchCamera(isFront: Boolean)

    fun startLocalMedia(recordConfig: ZegoDataRecordConfig)

    fun stopLocalMedia()

    fun setRecordingListener(recordingListener: IZegoDataRecordEventHandler)

    fun updateZegoBeautifyOption(polishStep: Double, whitenFactor: Double, sharpenFactor: Double)

    fun release(callback: () -> Unit)
}
