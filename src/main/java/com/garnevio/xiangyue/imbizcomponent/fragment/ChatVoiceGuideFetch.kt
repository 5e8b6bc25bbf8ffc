/*
 * Suspends to fetch the voice pickup guide through the fragment's user API; both the response and
 * its result may be null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.ChatVoiceGuideResult

private suspend fun MsgCenterFragment.fetchChatVoiceGuide(): ApiResponse<ChatVoiceGuideResult?>? {
    return MsgCenterFragment.userApiOf(this).getVoicePickupGuide()
}
