/*
 * Plays one looping sample from the app assets while any of the call, message, voice or notice
 * flags is on and sound isn't muted. setCategoryEnabled drives everything: enabling sets a flag
 * and starts the loop, loading the sample first when needed; disabling clears a flag and stops the
 * stream once nothing is active. All state lives in this singleton, and playing keeps a second
 * stream from starting.
 */
package app.media

import android.media.SoundPool
import app.user.AppContext

object SoundPlayer {
    private val soundPool = SoundPool.Builder().build()
    private var streamId = 0
    private var soundId = -1
    private var loaded = false
    private var enabled = true
    private var playing = false

    private var callActive = false

    private var messageActive = false

    private var voiceActive = false

    private var noticeActive = false

    private var alarmActive = false

    var typeCall = 1
    var typeMessage = 2
    var typeVoice = 3
    var typeNotice = 4
    var typeAlarm = 6
    var typeMute = 5

    fun loadSound() {
        try {
            // soundId stays -1 until a load is issued, so a failed asset open is retried on the
            // next enable.
            if (soundId < 0) {
                val afd = AppContext.getContext().assets.openFd("call_in.mp3")
                soundId = soundPool.load(afd, 1)
                afd.close()
            }
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun setCategoryEnabled(category: Int, enable: Boolean) {
        if (enable) {

            // Enabling typeMute restores enabled; alarmActive is set but never checked when
            // deciding to play.
            if (category == typeCall) callActive = true else if (category == typeMessage) messageActive =
                true else if (category == typeVoice) voiceActive = true else if (category == typeAlarm) alarmActive =
                true else if (category == typeNotice) noticeActive = true else if (category == typeMute) enabled =
                true
            if (soundId < 0 || !loaded) {
                loadSound()
                // Playback waits for the load callback, and the listener then removes itself.
                soundPool.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { pool, sampleId, status ->
                    loaded = true
                    // 在音频文件加载完成后，可以进行播放
                    if ((callActive || messageActive || voiceActive || noticeActive) && enabled && !playing) {
                        playing = true
                        // Loop -1 repeats until stopped; streamId is kept for the stop call below.
                        streamId = pool.play(soundId, 1f, 1f, 1,  -1, 1f)
                    }
                    soundPool.setOnLoadCompleteListener(null)
                })

            } else {
                if ((callActive || messageActive || voiceActive || noticeActive) && enabled && !playing) {
                    playing = true
                    streamId = soundPool.play(soundId, 1f, 1f, 1, -1, 1f)
                }
            }
        } else {
            if (category == typeCall) callActive = false else if (category == typeMessage) messageActive =
                false else if (category == typeVoice) voiceActive = false else if (category == typeAlarm) alarmActive =
                false else if (category == typeNotice) noticeActive = false else if (category == typeMute) {
                // Disabling typeMute mutes and clears all four play flags.
                enabled = false
                callActive = false
                messageActive = false
                voiceActive = false
                noticeActive = false
            }
            // Stops only when muted or no category remains, so disabling one of two active
            // categories keeps the sound playing.
            if (!enabled || (!callActive && !messageActive && !voiceActive && !noticeActive)) {
                playing = false
                soundPool.stop(streamId)
            }
        }
    }
}
