/*
 * Pairs an optional ChatText and ChatVoice with a created_at string.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatTextOrVoice(
    var text: ChatText?,
    var voice: ChatVoice?,
    var created_at: String?
)
