/*
 * Suspending helper that requests the short-text config for a key through the fragment's
 * xiangyueApi and returns the response unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.LongTextModel

private suspend fun ImChatFragment.fetchShortText(textKey: String): GSBaseResponse<LongTextModel> {
    return xiangyueApi.getShortTextConfig(textKey)
}
