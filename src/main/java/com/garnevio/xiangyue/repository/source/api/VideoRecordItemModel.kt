package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A call of the call log: the peer, the call's direction (1 out, 2 in, 3 refused), its length and time. */
@Keep
class VideoRecordItemModel(
    val peer_info: PeerInfo? = null,
    val call_status: Int = 0,
    val video_time_desc: String? = null,
    val call_time_desc: String? = null
) {
    @Keep
    class PeerInfo(
        val uid: Long = 0,
        val nick: String? = null,
        val portrait: String? = null,
        val gender: Int? = null,
        val online: Int = 0,
        val video_recharge: Int? = null,
        val voice_video_url: String? = null,
        val location: String? = null
    )
}
