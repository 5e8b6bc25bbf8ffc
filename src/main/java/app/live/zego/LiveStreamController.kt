/*
 * Declares the operations a live-stream controller built on the Zego Express types must offer.
 * These are setup and release, camera preview on a canvas, room login and logout, and pushing the
 * local stream and pulling remote streams by id. It also covers per-stream audio and video muting,
 * beauty settings, camera switching, and local media recording with a listener. stopPreview,
 * stopPushStream and logoutRoom report a Boolean result, while the other calls return nothing.
 */
package app.live.zego

import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoDataRecordConfig

interface LiveStreamController {

    //region base public method

    fun init()
    /**
     * Release is asynchronous from the caller's view: cb is handed over so the implementation can
     * signal when teardown has finished.
     */
    fun release(cb: () -> Unit)
    fun startPreview(canvas: ZegoCanvas)
    /**
     * 开启媒体路由推流
     */
    fun startLocalMedia(config: ZegoDataRecordConfig)
    /**
     * 停止媒体路由推流
     */
    fun stopLocalMedia()
    fun setRecordingListener(listener: IZegoDataRecordEventHandler)
    fun stopPreview(): Boolean
    fun startPushStream(streamId: String, canvas: ZegoCanvas)
    fun stopPushStream(): Boolean
    /**
     * Room login takes the user's profile as well as the room id. The matching logoutRoom takes
     * only the id.
     */
    fun loginRoom(roomId: String, userInfo: GSProfile)
    fun logoutRoom(roomId: String): Boolean
    fun startPullStream(streamId: String, canvas: ZegoCanvas)
    fun stopPullStream(streamId: String)
    /**
     * 推流设置禁音
     * @param mute true：禁音； false：开音
     */
    fun mutePushStreamAudio(mute: Boolean)
    fun mutePushStreamVideo(mute: Boolean)

    /**
     * 拉流设置禁音
     * @param mute true：禁音； false：开音
     */
    fun mutePlayingStreamAudio(streamId: String, mute: Boolean)
    fun mutePlayingStringVideo(streamId: String, mute: Boolean)
    /**
     * 更新美颜参数
     */
    fun updateZegoBeautifyOption(
        smooth: Double,
        whiten: Double,
        rosy: Double
    )

    fun switchCamera(camera: Boolean)
    //endregion

}
