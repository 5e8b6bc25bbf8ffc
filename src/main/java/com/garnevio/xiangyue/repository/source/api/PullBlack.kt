/*
 * The uid and type fields are untyped (Any?), so callers may pass any value.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PullBlack(
    val uid: Any? = null,
    val type: Any? = null
)
