package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The user's yuanbao balance (USER_YUAN_BAO_DETAIL). */
@Keep
class AvailableNum(val num: Long = 0)
