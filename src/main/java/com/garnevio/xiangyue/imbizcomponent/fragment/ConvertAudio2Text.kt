/*
 * Runs voice-to-text on an uploaded audio URL. On success it sends an AudioContent message through
 * the fragment's sender. On failure it removes the pending recognition entry and reports the
 * error.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import app.util.StringUtils
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import h.h0.a.q0.recorder.RecorderDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Converts the uploaded audio to text and sends it as an audio message; on failure reports the error.
internal suspend fun convertAudio2Text(
    fragment: ImChatFragment,
    url: String?
) {
    // The request runs on the IO dispatcher, and the UI work below resumes on the caller's
    // dispatcher.
    val result = withContext(Dispatchers.IO) {
        convertAudio2TextResult(fragment, url)
    }

    // Both success and is_converted == true are required. A successful response with is_converted
    // null or false still takes the failure branch.
    if (!(result.isSuccess() && result.data?.is_converted == true)) {
        CommonToast.showShort(result.error_msg ?: "")
        getPendingCount(fragment).takeIf {
            it > 0
        }?.run {
            getAdapter(fragment).deleteAudioRecognize()
        }
        fragment.activity?.run {
            RecorderDialog(this).showSendFailed()
        }
    } else {
        getSender(fragment).send(AudioContent().apply {
            setAudioUrl(url)
            audioFile = getAudioFile(fragment)
            isGuard = ImChatFragment.isGuard(fragment)
            // Null or empty audio_text and sign both become "", so neither field is sent as null.
            audio_text = if (StringUtils.isNullOrEmpty(result.data?.audio_text)) "" else result.data?.audio_text
            sign = if (StringUtils.isNullOrEmpty(result.data?.sign)) "" else result.data?.sign
            isPeerBlack = ImChatFragment.isPeerBlack(fragment)
            // The pending count is sent as text, e.g. 7 gives "7".
            duration = getPendingCount(fragment).toString()
        })
    }
}
