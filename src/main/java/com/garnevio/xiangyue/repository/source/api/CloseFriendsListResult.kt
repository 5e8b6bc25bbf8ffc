package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A page of close friends: the rows, the cursor of the next page, whether there is one, the empty-list text. */
@Keep
class CloseFriendsListResult(
    val list: List<CloseFriendsItem>? = null,
    val offset: Int = 0,
    val has_more: Boolean = false,
    val empty_content: String? = null
)
