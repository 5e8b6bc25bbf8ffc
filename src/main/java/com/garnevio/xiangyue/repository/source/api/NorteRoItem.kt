package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class NorteRoItem(
    val name: String? = null,
    val day: Int? = null,
    val gold: Int? = null
)
