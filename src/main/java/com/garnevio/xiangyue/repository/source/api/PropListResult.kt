package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A page of the user's props (USER_PROPS_LIST): the next page's cursor and whether there is one. */
@Keep
class PropListResult(val list: List<PropItem> = emptyList(), val hasMore: Boolean = false, val cursor: String? = null)
