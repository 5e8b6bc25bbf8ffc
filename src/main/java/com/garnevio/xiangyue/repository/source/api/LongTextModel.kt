package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LongTextModel(val key: String? = null, val value: String? = null)
