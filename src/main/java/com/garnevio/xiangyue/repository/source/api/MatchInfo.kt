package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** PAIRING_SETTING: price (gold a minute), longest call, avatars to show, free matches left (-1 none). */
@Keep
class MatchInfo(
    val gold: Int = 0,
    val pair_minute: Int = 0,
    val avatars: List<String> = emptyList(),
    val free_call_num: Int = -1
)
