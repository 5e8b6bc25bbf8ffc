/*
 * One record button toggles between start and stop and keeps recording, startedAt and seconds in
 * step. Confirm reads that state to build an AudioContent for the activity's upload. onStop ends a
 * take that is still running.
 */
package com.garnevio.xiangyue.rmusercomponent.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.widget.EditText
import android.widget.TextView
import app.media.AudioRecorder
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.GSUserVoiceRecordActivity

/**
 * Records one greeting voice (AudioRecorder into the app's cache) with an optional note; confirm
 * hands the file, its length in seconds and the note to the activity's uploadChatVoice, which
 * closes the dialog once the upload is accepted.
 */
class GSAddChatVoiceDialog(private val activity: GSUserVoiceRecordActivity) : Dialog(activity) {

    /**
     * Created lazily on the first record tap, so opening and closing the dialog without recording
     * touches no recorder.
     */
    private val recorder by lazy { AudioRecorder.getInstance(activity.cacheDir.absolutePath) }
    private var recording = false
    private var startedAt = 0L
    private var seconds = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_add_chat_voice)
        val record = findViewById<TextView>(R.id.tv_record)!!
        record.setOnClickListener {
            if (!recording) {
                recorder.startRecording()
                startedAt = SystemClock.elapsedRealtime()
                record.setText(R.string.user_record_stop)
            } else {
                recorder.stopRecording()
                // Whole seconds, rounded down. A 2.9 s take gives 2900 / 1000 = 2, and any take
                // under one second gives 0, which confirm refuses.
                seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
                record.setText(R.string.user_record_start)
            }
            // The flag flips after either branch, so successive taps alternate between start and
            // stop.
            recording = !recording
        }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            // Confirm does nothing while recording, or before a finished take of at least one
            // second exists.
            if (recording || seconds <= 0) return@setOnClickListener
            val content = AudioContent()
            content.audioUrl = recorder.filePath
            content.duration = seconds.toString()
            content.remark = findViewById<EditText>(R.id.et_remark)!!.text.toString()
            activity.uploadChatVoice(content)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping here, with the flag and the button label reset, keeps all three in agreement
        // when the dialog stops mid-take.
        if (recording) {
            recorder.stopRecording()
            recording = false
            findViewById<TextView>(R.id.tv_record)!!.setText(R.string.user_record_start)
        }
    }
}
