/*
 * Sends an audio URL to the voice-to-text API through the fragment's api and returns the raw
 * response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.Audio2TextRequest
import com.garnevio.xiangyue.repository.source.api.Audio2TextResult

internal suspend fun convertAudio2TextResult(
    fragment: ImChatFragment,
    url: String?
): ApiResponse<Audio2TextResult> {
    // url must be non-null, because !! throws before any request is made.
    fragment.run { return api.convertVoiceToText(Audio2TextRequest(url!!)) }
}
