package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One page of the call log: the rows, the cursor of the next page, hasMore (2 = no more). */
@Keep
class RspVideoRecordEntity(
    val cardList: List<VideoRecordItemModel>? = null,
    val cursor: String? = null,
    val hasMore: Int = 0
)
