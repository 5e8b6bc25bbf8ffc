/*
 * One user of a first-chat group, with two send flags.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FirstChatUser(
    val uid: Long = 0,
    val nick: String? = null,
    val portrait: String? = null,
    val profile: String? = null
) {
    /**
     * Renames the setter, because otherwise isSend and send would both compile to
     * setSend(boolean).
     */
    @set:JvmName("setIsSend")
    var isSend: Boolean = false
    var send: Boolean = false
}
