/*
 * Holds a uid, nick and portrait, each of them nullable and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class OneClickChatItem(
    val uid: Long? = null,
    val nick: String? = null,
    val portrait: String? = null
)
