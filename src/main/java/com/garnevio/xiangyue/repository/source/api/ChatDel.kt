/*
 * Request body with a uid and an id, both untyped and nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ChatDel(
    val uid: Any? = null,
    val id: Any? = null
)
