package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One close friend: the peer's uid, nick and portrait, and the messages from them not yet read. */
@Keep
class CloseFriendsItem(
    val to: Long = 0,
    val nick: String = "",
    val portrait: String = "",
    var un_read: Int = 0
)
