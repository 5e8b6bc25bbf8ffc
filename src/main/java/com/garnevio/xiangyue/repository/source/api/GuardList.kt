package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A page of the users who guard the caller (XIANGYUE_USER_GUARD_MEMBERS). */
@Keep
class GuardList(val list: List<GuardListItemEntity>? = null, val has_more: Boolean = false, val cursor: String? = null)
