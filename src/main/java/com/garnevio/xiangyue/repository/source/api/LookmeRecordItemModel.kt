package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LookmeRecordItemModel(val peer_info: PeerInfo? = null) {
    @Keep
    class PeerInfo(val uid: Long = 0, val nick: String? = null, val portrait: String? = null)
}
