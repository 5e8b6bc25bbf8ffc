/*
 * Suspends on the activity's blackDetailApi and returns its getBlackDetail response unchanged,
 * without catching errors.
 */
package com.garnevio.xiangyue.finance

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.BlackDetail

suspend fun fetchBlackDetailResult(anchor: MyWalletActivity): GSBaseResponse<BlackDetail> =
    anchor.blackDetailApi.getBlackDetail()
