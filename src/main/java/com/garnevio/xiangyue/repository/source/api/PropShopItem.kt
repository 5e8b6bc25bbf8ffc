package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PropShopItem(
    val props: String? = null,
    val price: Int? = null
)
