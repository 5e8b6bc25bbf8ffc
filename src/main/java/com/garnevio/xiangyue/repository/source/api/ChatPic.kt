/*
 * A chat picture entry with an id, url, status and item type, all mutable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatPic(
    var id: Long = 0,
    var url: String = "",
    var status: Int = 0,
    var itemType: Int = 0
)
