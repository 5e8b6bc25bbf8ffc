package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_USER_RELATION_LIST_FOLLOW / _FANS: one page of users, whether more follow, unread count. */
@Keep
class GetLikeListResult(
    var user_list: List<LikeItem>? = null,
    var has_more: Boolean = false,
    var msg_num: Int = 0
)
