package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** How given coins work (the recharge page's explanation dialog): a title and its rows. */
@Keep
class GiftCoinExplainModel(
    val title: String? = null,
    val content: List<GiftCoinExplainChildModel>? = null
)
