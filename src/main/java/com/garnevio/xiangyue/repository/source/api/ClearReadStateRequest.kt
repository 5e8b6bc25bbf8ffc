/*
 * Wraps a single ts value of any type, null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ClearReadStateRequest(
    val ts: Any? = null
)
