/*
 * The gender, cursor and condition fields are untyped and default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RqFeedParams(
    val gender: Any? = null,
    val cursor: Any? = null,
    val condition: Any? = null
)
