package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class QueryUserCallRecord(
    val status: Int? = null,
    val show_recommend_card: String? = null,
    val call_id: Long? = null,
    val pull_addr: String? = null,
    val push_addr: String? = null,
    val peer_info: String? = null,
    val video: String? = null,
    val peer_uid: Long? = null,
    val calling_start_time: Long? = null
)
