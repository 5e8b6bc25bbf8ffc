package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One page of the hall feed: the cards and the cursor of the next page (empty at the end). */
@Keep
class RspFeedEntity(
    val cardList: List<HallItemModel>? = null,
    val cursor: String? = null
)
