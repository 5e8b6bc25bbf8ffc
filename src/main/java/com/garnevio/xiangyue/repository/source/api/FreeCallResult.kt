/*
 * Holds one count, num, whose constructor default is zero.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class FreeCallResult(val num: Int = 0)
