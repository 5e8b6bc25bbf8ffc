/*
 * Both token and scene are untyped (Any?) and both default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PostWYYDDataRequest(
    val token: Any? = null,
    val scene: Any? = null
)
