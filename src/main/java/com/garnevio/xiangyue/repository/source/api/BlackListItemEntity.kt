/*
 * One blocked user, with a portrait, nick and uid, each of which may be null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BlackListItemEntity(
    val portrait: String? = null,
    val nick: String? = null,
    val uid: Long? = null
)
