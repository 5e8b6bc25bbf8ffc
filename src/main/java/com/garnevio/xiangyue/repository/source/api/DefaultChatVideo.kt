/*
 * Holds uid, a video id and an isDefault flag, all Any? and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class DefaultChatVideo(
    val uid: Any? = null,
    val id: Any? = null,
    val isDefault: Any? = null
)
