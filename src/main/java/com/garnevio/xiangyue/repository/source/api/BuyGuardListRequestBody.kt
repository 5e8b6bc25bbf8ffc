/*
 * Request body with a peer uid, an id and gold, all untyped and nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BuyGuardListRequestBody(
    val peerUid: Any? = null,
    val id: Any? = null,
    val gold: Any? = null
)
