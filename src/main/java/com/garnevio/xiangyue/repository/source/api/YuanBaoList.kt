package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A page of a month's yuanbao records (YUAN_BAO_LIST); cursor is where the next page starts. */
@Keep
class YuanBaoList(val list: List<YuanBaoItem>? = null, val has_more: Boolean? = null, val cursor: Int? = null)
