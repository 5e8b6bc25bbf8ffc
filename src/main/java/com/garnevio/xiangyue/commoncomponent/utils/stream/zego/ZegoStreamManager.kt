/*
 * Wraps the process-wide ZegoExpressEngine behind IStreamOperator for room login, preview,
 * publishing, playback, muting, capture recording and beauty settings. init creates and configures
 * the engine once. It also fills three shared VideoFilter slots: a process callback, a GL texture
 * filter and an engine event handler. The event handler turns engine callbacks into EventBus
 * TagPair posts for the rest of the app. Every other method reaches the engine through
 * getEngine()?, so before init or after release they do nothing, or they return false where a
 * Boolean is expected. release clears the shared slots before destroying the engine, so a later
 * init rebuilds all of them.
 */
package com.garnevio.xiangyue.commoncomponent.utils.stream.zego

import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.utils.stream.IStreamOperator
import video.effect.filter.VideoFilter
import com.garnevio.xiangyue.commoncomponent.utils.stream.filter.VideoFilterGLTex2D
import app.support.AppContext
import app.common.CommonConstants
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.user.profile.model.UserProfile
import app.log.IkLog
import org.greenrobot.eventbus.EventBus
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAudioCodecID
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoVideoBufferType
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset
import im.zego.zegoexpress.constants.ZegoDeviceExceptionType
import im.zego.zegoexpress.constants.ZegoDeviceType
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoAudioConfig
import im.zego.zegoexpress.entity.ZegoBeautifyOption
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig
import im.zego.zegoexpress.entity.ZegoDataRecordConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig
import java.util.ArrayList
import org.json.JSONObject

class ZegoStreamManager: IStreamOperator {
    /**
     * Log tag for room and destroy messages; the engine callbacks log under "ZG" instead.
     */
    val TAG = "Zego"
    /**
     * Last room passed to loginRoom; reset when init creates a fresh engine, on logout, or when the
     * room disconnects with an error.
     */
    var currentRoom: String? = null
    override fun init() {
        // The lock is this manager instance, so two init calls on the same manager cannot both
        // pass the null check and each create an engine.
        synchronized(this) {
            // An existing engine keeps the configuration from the earlier init, and currentRoom is
            // left as it is.
            if (ZegoExpressEngine.getEngine() != null) {
                return
            }
            // A freshly created engine has joined no room, so any remembered room id would make
            // loginRoom skip a needed login.
            currentRoom = null
            var profile = ZegoEngineProfile()
            profile.appID = CommonConstants.ZEGO_APP_ID.toLong();
            profile.appSign = "YOUR_ZEGO_APP_SIGN";
            profile.scenario = ZegoScenario.GENERAL;
            profile.application = AppContext.getApplication();

            // No handler is passed at creation; the event handler is attached at the end of init,
            // after audio, video and filter setup.
            ZegoExpressEngine.createEngine(profile, null)

            //Audio Config
            var config = ZegoAudioConfig()
            config.codecID = ZegoAudioCodecID.NORMAL2
            // Audio and video configs are applied right after creation, before any room login or
            // stream start that would use them.
            ZegoExpressEngine.getEngine()?.setAudioConfig(config)

            //Video Config
            val videoConfig = ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_720P)
            ZegoExpressEngine.getEngine()?.setVideoConfig(videoConfig)
            // Custom processing with GL_TEXTURE_2D buffers routes captured frames as 2D textures
            // to the handler registered below; processed textures come back through
            // sendCustomVideoProcessedTextureData.
            var videoProcessConfig = ZegoCustomVideoProcessConfig()
            videoProcessConfig.bufferType = ZegoVideoBufferType.GL_TEXTURE_2D
            ZegoExpressEngine.getEngine()?.enableCustomVideoProcessing(true, videoProcessConfig)
            // Each slot is built only while it is null; release nulls all three, so the first init
            // after a release builds a new callback, filter and handler.
            if (VideoFilter.processCallback == null) {
                VideoFilter.processCallback = object : VideoFilterGLTex2D.ProcessHandlerListener {
                    // Marks the VideoFilter instance as started and posts "beauty_callback" with
                    // an empty value so listeners can apply their beauty parameters.
                    override fun needSetparams() {
                        VideoFilter.getInstance(AppContext.getApplication()).setStarted(true)
                        EventBus.getDefault().post(TagPair("beauty_callback", ""))
                    }

                    override fun processHandlerOnStop() {
                        EventBus.getDefault().post(TagPair("beauty_onstop_callback", ""))
                    }

                    // Hands the processed texture back to the engine on the channel it was
                    // captured for; if the engine is gone, getEngine() is null and the frame is
                    // dropped.
                    override fun sendCustomVideoProcessedTextureData(textureID: Int, width: Int, height: Int, referenceTimeMillisecond: Long, channel: ZegoPublishChannel?) {
                        ZegoExpressEngine.getEngine()?.sendCustomVideoProcessedTextureData(textureID,
                            width, height, referenceTimeMillisecond, channel)
                    }
                }
            }

            if (VideoFilter.filter == null) {
                // The filter is built with the callback created above and registered as the
                // engine's process handler in the same step.
                VideoFilter.filter = VideoFilterGLTex2D(AppContext.getApplication(), VideoFilter.processCallback)
                ZegoExpressEngine.getEngine()?.setCustomVideoProcessHandler(VideoFilter.filter)
            }

            ZegoExpressEngine.getEngine()?.enableHardwareDecoder(true)
            ZegoExpressEngine.getEngine()?.enableHardwareEncoder(true)

            // The handler is attached to the engine only inside this branch, together with its
            // creation.
            if (VideoFilter.eventHandler == null) {
                VideoFilter.eventHandler = object : IZegoEventHandler() {

                    override fun onRoomStateUpdate(roomID: String, state: ZegoRoomState, errorCode: Int, extendedData: JSONObject) {
                        // currentRoom is cleared only for an error disconnect of the room it
                        // holds. For example, after loginRoom("r1"), a DISCONNECTED event for "r1"
                        // with a nonzero code clears it. A disconnect with code 0, or one for
                        // another room, leaves it set.
                        if (state == ZegoRoomState.DISCONNECTED && errorCode != 0 && roomID == this@ZegoStreamManager.currentRoom) {
                            this@ZegoStreamManager.currentRoom = null
                        }
                    }

                    override fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>) {
                    }

                    override fun onRoomStreamUpdate(roomID: String?, updateType: ZegoUpdateType?, streamList: ArrayList<ZegoStream>?, extendedData: JSONObject?) {
                        super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData)
                    }

                    /**
                     * Posts "true" while the stream is playing, "false" otherwise
                     */
                    override fun onPlayerStateUpdate(streamID: String, state: ZegoPlayerState, errorCode: Int, extendedData: JSONObject) {
                        if (state == ZegoPlayerState.PLAYING) {
                            EventBus.getDefault().post(TagPair("player_state_update", "true"))
                        } else {
                            EventBus.getDefault().post(TagPair("player_state_update", "false"))
                        }
                    }

                    /**
                     * Posts "true" while the stream is publishing, "false" otherwise
                     */
                    override fun onPublisherStateUpdate(streamID: String, state: ZegoPublisherState, errorCode: Int, extendedData: JSONObject) {
                        // Every publisher state change is logged at error level with its code,
                        // including successful ones.
                        IkLog.logError("ZG", "onPublisherStateUpdate:" + errorCode + ", extendedData=" + extendedData)
                        if (state == ZegoPublisherState.PUBLISHING) {
                            EventBus.getDefault().post(TagPair("publisher_state_update", "true"))
                        } else {
                            EventBus.getDefault().post(TagPair("publisher_state_update", "false"))
                        }


                    }

                    // Engine debug errors are only logged; nothing is posted to the EventBus.
                    override fun onDebugError(errorCode: Int, funcName: String, info: String) {
                        IkLog.logError("ZG", "onDebugError:" + errorCode + ", funcName=" + funcName + ", info=" + info)
                    }

                    override fun onLocalDeviceExceptionOccurred(exceptionType: ZegoDeviceExceptionType?,
                                                                deviceType: ZegoDeviceType?, deviceName: String?) {
                        // The safe calls on value() let null exception or device types print as
                        // "null" instead of throwing.
                        IkLog.logError("ZG", "onLocalDeviceExceptionOccurred:" + "exceptionType=" + exceptionType?.value() + ",deviceType=" + deviceType?.value())
                        super.onLocalDeviceExceptionOccurred(exceptionType, deviceType, deviceName)
                    }

                    /**
                     * Posts "true" when the playing quality is BAD or DIE, "false" otherwise
                     */
                    override fun onPlayerQualityUpdate(streamID: String, quality: ZegoPlayStreamQuality?) {
                        super.onPlayerQualityUpdate(streamID, quality)

                        // A null quality makes both comparisons false, so it posts "false" like
                        // any level better than BAD.
                        if (quality?.level == ZegoStreamQualityLevel.BAD || quality?.level == ZegoStreamQualityLevel.DIE) {
                            EventBus.getDefault().post(TagPair("player_quality_update", "true"))
                        } else {
                            EventBus.getDefault().post(TagPair("player_quality_update", "false"))
                        }
                    }


                    /**
                     * Posts "true" when the publishing quality is BAD or DIE, "false" otherwise
                     */
                    override fun onPublisherQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {
                        super.onPublisherQualityUpdate(streamID, quality)

                        // Same rule as the player quality check: only BAD or DIE posts "true", and
                        // null quality posts "false".
                        if (quality?.level == ZegoStreamQualityLevel.BAD || quality?.level == ZegoStreamQualityLevel.DIE) {
                            EventBus.getDefault().post(TagPair("publisher_quality_update", "true"))
                        } else {
                            EventBus.getDefault().post(TagPair("publisher_quality_update", "false"))
                        }
                    }
                }
                ZegoExpressEngine.getEngine()?.setEventHandler(VideoFilter.eventHandler)
            }
        }
    }

    override fun loginRoom(roomId: String, userModel: GSProfile) {
        IkLog.logError(TAG, "loginRoom: " + roomId)
        // A repeated login to the room already held is skipped. Without an engine nothing happens,
        // and currentRoom stays unchanged.
        if (roomId != this.currentRoom && ZegoExpressEngine.getEngine() != null) {
            // Recorded before the engine call; cleared if the room later disconnects with an
            // error, so a retry with the same id goes through.
            this.currentRoom = roomId
            // The Zego user id is the logged-in profile's uid as a string, and the display name is
            // the nick from the passed GSProfile.
            ZegoExpressEngine.getEngine()?.loginRoom(roomId, ZegoUser((ProfilePresenter.getInstance().user as UserProfile?)!!.uid.toString(), userModel.nick))
        }
    }

    override fun logoutRoom(roomId: String): Boolean {
        IkLog.logError(TAG, "logoutRoom: " + roomId)
        // Returns false when no room was ever joined; the roomId argument is sent as given and
        // currentRoom is cleared, so a later loginRoom with that id joins again.
        if (ZegoExpressEngine.getEngine() == null || this.currentRoom.isNullOrBlank()) {
            return false
        }
        ZegoExpressEngine.getEngine()?.logoutRoom(roomId)
        this.currentRoom = null
        return true
    }

    override fun startPreview(zegoCanvas: ZegoCanvas) {
        // Renders local capture into the given canvas; this is a no-op when no engine exists.
        ZegoExpressEngine.getEngine()?.startPreview(zegoCanvas)
    }

    override fun stopPreview(): Boolean {
        // A true result only means an engine existed and the stop call was made.
        if (ZegoExpressEngine.getEngine() == null) {
            return false
        }
        ZegoExpressEngine.getEngine()?.stopPreview()
        return true
    }

    override fun startPushStream(streamId: String, zegoCanvas: ZegoCanvas) {
        // Preview starts first so the local canvas shows the camera while the same capture is
        // published under streamId.
        startPreview(zegoCanvas)
        ZegoExpressEngine.getEngine()?.startPublishingStream(streamId)
    }

    override fun stopPushStream(): Boolean {
        if (ZegoExpressEngine.getEngine() == null) {
            return false
        }
        // Stops publishing but not the preview; stopPreview must be called separately.
        ZegoExpressEngine.getEngine()?.stopPublishingStream()
        return true
    }

    override fun startPullStream(streamId: String, zegoCanvas: ZegoCanvas) {
        // Starts playback of a remote stream and renders it into the given canvas.
        ZegoExpressEngine.getEngine()?.startPlayingStream(streamId, zegoCanvas)
    }

    override fun stopPullStream(streamId: String) {
        ZegoExpressEngine.getEngine()?.stopPlayingStream(streamId)
    }

    override fun mutePushStreamAudio(mute: Boolean) {
        ZegoExpressEngine.getEngine()?.muteMicrophone(mute)
    }

    override fun mutePushStreamVideo(mute: Boolean) {
        // The mute flag is inverted for the camera: mute = true calls enableCamera(false) and
        // stops capture instead of only hiding video.
        ZegoExpressEngine.getEngine()?.enableCamera(!mute)
    }

    override fun mutePlayingStreamAudio(streamId: String, mute: Boolean) {
        // Affects only the named playing stream; other streams keep their audio.
        ZegoExpressEngine.getEngine()?.mutePlayStreamAudio(streamId, mute)
    }

    override fun mutePlayingStringVideo(streamId: String, mute: Boolean) {
        // Affects only the named playing stream's video.
        ZegoExpressEngine.getEngine()?.mutePlayStreamVideo(streamId, mute)
    }

    override fun switchCamera(isFront: Boolean) {
        // true selects the front camera and false the rear one.
        ZegoExpressEngine.getEngine()?.useFrontCamera(isFront)
    }

    /**
     * 数据采样
     */
    override fun startLocalMedia(recordConfig: ZegoDataRecordConfig) {
        // Records data captured on the main publish channel; recording events arrive at the
        // handler set through setRecordingListener.
        ZegoExpressEngine.getEngine()?.startRecordingCapturedData(recordConfig, ZegoPublishChannel.MAIN)
    }

    /**
     * 停止采样
     */
    override fun stopLocalMedia() {
        // Stops recording on the main channel, the same channel startLocalMedia uses.
        ZegoExpressEngine.getEngine()?.stopRecordingCapturedData(ZegoPublishChannel.MAIN)
    }

    /**
     * 采样回调
     */
    override fun setRecordingListener(recordingListener: IZegoDataRecordEventHandler) {
        // Replaces the engine's data record handler; without an engine the listener is not stored
        // anywhere.
        ZegoExpressEngine.getEngine()?.setDataRecordEventHandler(recordingListener)
    }

    override fun updateZegoBeautifyOption(polishStep: Double, whitenFactor: Double, sharpenFactor: Double) {
        // The three factors go to the engine as given, with no range check here.
        val beautifyOption = ZegoBeautifyOption()
        beautifyOption.polishStep = polishStep
        beautifyOption.whitenFactor = whitenFactor
        beautifyOption.sharpenFactor = sharpenFactor
        ZegoExpressEngine.getEngine()?.setBeautifyOption(beautifyOption)
    }

    override fun release(callback: () -> Unit) {
        try {
            // The shared video filter slots are cleared and the process handler is detached before
            // the engine is destroyed, so the next init builds new ones for the new engine.
            VideoFilter.processCallback = null
            VideoFilter.filter?.setCallback(null)
            VideoFilter.filter = null
            ZegoExpressEngine.getEngine()?.setCustomVideoProcessHandler(null)
            VideoFilter.eventHandler = null
            if (ZegoExpressEngine.getEngine() != null) {
                ZegoExpressEngine.getEngine()?.setEventHandler(null)
                // callback runs only once destroyEngine reports completion, so callers can create
                // a new engine from it.
                ZegoExpressEngine.destroyEngine {
                    IkLog.logError(TAG, "ZegoExpressEngine destroyEngine")
                    callback.invoke()
                }
            } else {
                // With no engine to destroy, callback runs at once on the calling thread.
                callback.invoke()
            }

        } catch (e: Exception){}
    }


}
