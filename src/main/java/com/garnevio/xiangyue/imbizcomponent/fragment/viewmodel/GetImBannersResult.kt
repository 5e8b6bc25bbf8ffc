/*
 * Suspends while requesting the banner list with the fixed argument 8, returning the API response
 * unprocessed.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BannerModel

suspend fun ImChatModel.getImBannersResult(): GSBaseResponse<BannerModel> =
    xiangyueApi.getBannerList(8)
