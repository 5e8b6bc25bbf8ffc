/*
 * A list of reason strings, empty rather than null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LogoutReasonListEntity(
    val reasons: List<String> = emptyList()
)
