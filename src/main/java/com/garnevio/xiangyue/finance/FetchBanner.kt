/*
 * Loads the banner list through the activity's matching API and returns its wrapped response
 * unchanged.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BannerResult

suspend fun fetchBanner(activity: RechargeActivity): GSBaseResponse<BannerResult> {
    return activity.peekMatchingApi().getBannerListLegacy(5)
}
