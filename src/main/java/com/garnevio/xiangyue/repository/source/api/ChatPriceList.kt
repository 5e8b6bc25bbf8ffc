/*
 * Two nullable lists of ItemPic entries, one for text chat and one for video.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatPriceList(
    val chat_im_text: List<ItemPic>? = null,
    val chat_video: List<ItemPic>? = null
)
