package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One page of who viewed me: the visitors, the cursor of the next page, hasMore (2 = no more). */
@Keep
class RspLookmeRecordEntity(
    val list: List<LookmeRecordItemModel>? = null,
    val cursor: String? = null,
    val hasMore: Int = 0
)
