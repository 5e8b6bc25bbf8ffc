/*
 * Six nullable strings: an order number, sign, nonce sign, version, nonce random and login nonce.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class Certification(
    val orderNo: String? = null,
    val sign: String? = null,
    val nonceSign: String? = null,
    val version: String? = null,
    val nonceRandom: String? = null,
    val loginNonce: String? = null
)
