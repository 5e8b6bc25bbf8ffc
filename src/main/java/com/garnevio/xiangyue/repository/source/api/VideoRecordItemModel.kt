package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class VideoRecordItemModel(
    val peer_info: String? = null
)
