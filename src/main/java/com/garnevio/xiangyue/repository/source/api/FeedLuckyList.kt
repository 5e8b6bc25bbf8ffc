package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_FEED_LUCKY_LIST: the uids of the next profiles to show. */
@Keep
class FeedLuckyList(
    var list: List<Long>? = null
)
