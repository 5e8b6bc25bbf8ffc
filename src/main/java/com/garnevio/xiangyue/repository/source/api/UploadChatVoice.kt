/*
 * The uid, audioInfo, duration and note fields are untyped and default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UploadChatVoice(
    val uid: Any? = null,
    val audioInfo: Any? = null,
    val duration: Any? = null,
    val note: Any? = null
)
