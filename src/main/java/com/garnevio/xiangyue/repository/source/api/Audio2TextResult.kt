package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE voice-to-text answer: whether the voice was converted, its text and the server's signature of it. */
@Keep
class Audio2TextResult(
    var is_converted: Boolean = false,
    var audio_text: String? = null,
    var sign: String? = null
)
