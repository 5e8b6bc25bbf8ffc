package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A row of the like lists: relation 2 = the viewer likes this user; is_set_invisible = hidden from them. */
@Keep
class LikeItem(
    val uid: Long = 0,
    val portrait: String? = null,
    val gender: Int? = null,
    val nick: String? = null,
    val online_status: Int? = null,
    var relation: Int? = null,
    var is_set_invisible: Boolean = false,
    var msg_num: Int = 0
)
