/*
 * A titled group of FirstChatUser rows with a numeric created_at; the list may be null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FirstChatItemModel(
    val title: String? = null,
    val created_at: Long = 0,
    val user_infos: List<FirstChatUser>? = null
)
