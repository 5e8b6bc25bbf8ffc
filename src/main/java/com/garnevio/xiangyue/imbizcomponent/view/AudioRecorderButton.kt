package com.garnevio.xiangyue.imbizcomponent.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import app.media.AudioRecorder
import app.storage.StorageUtils
import app.util.FileUtils

/**
 * Hold-to-talk button of the voice-greeting widgets: the app's [AudioRecorder] records while the
 * button is held; on release the seconds held and the recorded file go to the listener.
 */
class AudioRecorderButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun interface AudioFinishRecorderListener {
        fun onFinish(seconds: Float, filePath: String)
    }

    private var finishListener: AudioFinishRecorderListener? = null

    // the app's recorder, in the folder the greeting-voice pages keep recordings in
    private val recorder = AudioRecorder.getInstance(StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName)

    private var startedAt = 0L

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        finishListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startedAt = SystemClock.uptimeMillis()
                recorder.startRecording()
            }
            MotionEvent.ACTION_UP -> if (recorder.recorder != null) {
                recorder.stopRecording()
                finishListener?.onFinish((SystemClock.uptimeMillis() - startedAt) / 1000f, recorder.filePath ?: "")
            }
            MotionEvent.ACTION_CANCEL -> reset()
        }
        return true
    }

    /** Drops a recording in progress and its file. */
    fun reset() {
        if (recorder.recorder != null) recorder.deleteRecording()
    }

    fun release() = reset()
}
