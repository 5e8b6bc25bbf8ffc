/*
 * Wraps one Int voice value in a data class with value-based equality.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class PickUpNum(val voice: Int)
