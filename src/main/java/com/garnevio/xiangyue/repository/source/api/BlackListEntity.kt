/*
 * Holds a page of blocked users, a has_more flag and a nullable cursor string.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BlackListEntity(
    val list: List<BlackListItemEntity>? = null,
    val has_more: Boolean = false,
    val cursor: String? = null
)
