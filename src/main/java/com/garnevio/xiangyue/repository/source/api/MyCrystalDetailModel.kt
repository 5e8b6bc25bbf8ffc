package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One day of the points account: online time, interactions and the incomes by kind. */
@Keep
class MyCrystalDetailModel(
    val title: String? = null,
    val online_time: Long = 0,
    val interactive_count: Long = 0,
    val video_income: String? = null,
    val gift_income: String? = null,
    val chat_income: String? = null,
    val guard_income: String? = null
)
