package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

/** Push xiangyue.check.n.vp: the user's call in progress (status 2 ringing, 3 connected) and its peer. */
@Keep
class QueryUserCallRecord(
    val status: Int = 0,
    val show_recommend_card: Boolean? = null,
    val call_id: String = "",
    val pull_addr: String? = null,
    val push_addr: String? = null,
    val peer_info: GSProfile = GSProfile(),
    val video: String? = null,
    val peer_uid: Long = 0,
    val calling_start_time: Long = 0
)
