/*
 * Wraps one Int num; as a data class it compares by value.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class MissedCallsBean(
        val num: Int
)
