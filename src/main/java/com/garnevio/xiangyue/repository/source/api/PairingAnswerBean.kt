package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The state of an ask: 0 waiting, 2 matched (with the call and the peer), 1/3/4 ended. */
@Keep
class PairingAnswerBean(
    val pairing_status: Int = 0,
    val call_info: PairingCallInfo = PairingCallInfo(),
    val peer_info: PairingPeerInfo = PairingPeerInfo()
)

/** The call a match opens. */
@Keep
class PairingCallInfo(val call_id: String = "", val push_addr: String = "", val pull_addr: String = "")

/** The matched peer. */
@Keep
class PairingPeerInfo(
    val uid: Long = 0,
    val nick: String? = null,
    val portrait: String? = null,
    val location: String? = null,
    val video: String? = null
)
