/*
 * A url and its stat code, which default to an empty string and 0.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserVideo(
    val url: String = "",
    val stat: Int = 0
)
