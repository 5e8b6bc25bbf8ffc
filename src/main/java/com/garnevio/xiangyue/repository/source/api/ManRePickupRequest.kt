/*
 * Carries userUids, taskId and uid, each Any? and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ManRePickupRequest(
    val userUids: Any? = null,
    val taskId: Any? = null,
    val uid: Any? = null
)
