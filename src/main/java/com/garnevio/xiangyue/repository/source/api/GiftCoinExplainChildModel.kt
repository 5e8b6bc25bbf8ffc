package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One row of the given-coins explanation. */
@Keep
class GiftCoinExplainChildModel(val title: String? = null, val content: String? = null)
