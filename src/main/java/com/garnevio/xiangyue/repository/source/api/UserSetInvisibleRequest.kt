/*
 * The targetId and isSetInvisible fields are untyped and default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserSetInvisibleRequest(
    val targetId: Any? = null,
    val isSetInvisible: Any? = null
)
