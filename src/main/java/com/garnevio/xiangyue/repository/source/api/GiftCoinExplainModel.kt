package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GiftCoinExplainModel(
    val title: String? = null,
    val content: String? = null
)
