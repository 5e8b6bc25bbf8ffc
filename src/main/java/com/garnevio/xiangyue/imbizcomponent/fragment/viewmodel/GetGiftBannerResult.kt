/*
 * Suspends while requesting the legacy banner list with the fixed argument 6, returning the
 * response unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BannerResult

suspend fun ImChatModel.getGiftBannerResult(): GSBaseResponse<BannerResult> =
    xiangyueApi.getBannerListLegacy(6)
