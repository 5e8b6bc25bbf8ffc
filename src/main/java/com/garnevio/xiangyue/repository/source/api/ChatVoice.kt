package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatVoice(
    val url: String = "",
    val filePath: String? = null,
    val time: Long? = null,
    val id: Long = 0,
    var status: Int? = null,
    var remark: String? = null,
    val created_at: String? = null
) {
    /** The voice's words as text (sent with the greeting as its audio_text). */
    var voice_text: String? = null
}
