package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatText(
    var id: Long = 0,
    var text: String? = null,
    var status: Int = 0,
    var remark: String? = null,
    var created_at: String? = null
) {
    /** The phrase itself, under the name the phrase lists read. */
    var content: String?
        get() = text
        set(value) {
            text = value
        }
}
