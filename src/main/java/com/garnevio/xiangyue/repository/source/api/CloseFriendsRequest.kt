/*
 * Holds a uid and a cursor, both typed Any? and null when omitted.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class CloseFriendsRequest(
    val uid: Any? = null,
    val cursor: Any? = null
)
