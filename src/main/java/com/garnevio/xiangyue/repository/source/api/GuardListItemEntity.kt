/*
 * One row of GuardList: avatar, nickname, num, intimacys and online, all nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GuardListItemEntity(
    val avatar: String? = null,
    val num: Int? = null,
    val nickname: String? = null,
    val intimacys: Int? = null,
    val online: Int? = null
)
