package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.lifecycle.lifecycleScope
import app.util.CommonToast
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.view.FirstVoiceWidgetForImfragment
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import h.h0.a.q0.recorder.RecorderDialog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The chat page's voice input (FirstVoiceWidgetForImfragment in its bottom bar): a greeting voice
 * picked from the list is sent as it is; a recording is uploaded, then converted to text and sent
 * (convertAudio2Text), with its file and seconds kept on the page.
 */
internal class ChatVoiceInput(private val fragment: ImChatFragment) : FirstVoiceWidgetForImfragment.FinishDataListener {

    private val upload = ImageUploadDataSource()

    init {
        upload.resultLiveData.observe(fragment.viewLifecycleOwner) { resource ->
            if (resource?.status == Status.SUCCESS && !resource.data.isNullOrEmpty()) {
                fragment.lifecycleScope.launch(ImChatFragment.ExceptionLogger(CoroutineExceptionHandler.Key)) {
                    convertAudio2Text(fragment, resource.data)
                }
            } else {
                fragment.activity?.let { RecorderDialog(it).showSendFailed() }
                CommonToast.showShort("上传失败")
            }
        }
    }

    override fun onRecordStart() {
    }

    override fun onRecordFinished(filePath: String, duration: String) {
        fragment.audioFile = filePath
        fragment.onCountChanged(duration.toInt())
        upload.uploadMp3(filePath)
    }

    override fun onVoiceSelected(url: String, filePath: String, duration: String, voiceId: Long) {
        fragment.messageSender.sendMessage(AudioContent().apply {
            audioUrl = url
            audioFile = filePath
            this.duration = duration
            common = true
            commonId = voiceId
            guard = ImChatFragment.isGuard(fragment)
            peerBlack = ImChatFragment.isPeerBlack(fragment)
        })
    }
}
