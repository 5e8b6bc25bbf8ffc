/*
 * Holds a nullable list of OneClickChatItem users.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ManRePickupData(
    val users: List<OneClickChatItem>? = null
)
