/*
 * Holds one mutable msg_id string, which is empty unless assigned.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PeerMsgIdResponse(
        var msg_id: String = ""
)
