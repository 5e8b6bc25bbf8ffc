/*
 * A nick and uid pair, both nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class InviteInfo(
    val nick: String? = null,
    val uid: Long? = null
)
