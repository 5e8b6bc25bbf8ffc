/*
 * Wraps a list of ChatVoice entries under the key cardList.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetChatVoiceList(val cardList: List<ChatVoice>? = null)
