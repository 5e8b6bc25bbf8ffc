package com.garnevio.xiangyue.commoncomponent.utils

/** An intimacy change pushed on the long link: between uid and peer_uid, the points added (exp), the new total, when (ts). */
class IntimacyLongChangeModel(
    val uid: Long,
    val peer_uid: Long,
    val exp: String,
    val total: String,
    val ts: Long
)
