package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FuncIntroduction(
    val female: String? = null,
    val male: String? = null
)
