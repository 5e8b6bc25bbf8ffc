package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The answer of using a prop (USER_PROPS_USE): the tip to show. */
@Keep
class UsePropResult(val tip: String? = null)
