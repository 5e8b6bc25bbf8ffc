/*
 * Fetches the PaypointRule from xiangyueApi; the payload type is nullable, so callers must handle
 * null.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.PaypointRule

suspend fun ImChatModel.getPaypointRuleResult(): GSBaseResponse<PaypointRule?> =
    xiangyueApi.getPayPointRule()
