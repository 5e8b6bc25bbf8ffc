/*
 * The uid and url fields are untyped, so either may hold a value of any type.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UpLoadChat(
    val uid: Any? = null,
    val url: Any? = null
)
