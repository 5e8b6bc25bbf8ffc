/*
 * Suspends while fetching the common-phrase text list from the fragment's IM API, and returns the
 * wrapped response unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GetChatTextList

suspend fun getCommonMsgResult(fragment: ImChatFragment): GSBaseResponse<GetChatTextList> {
    val api = fragment.getImApi()
    return api.getTextList()
}
