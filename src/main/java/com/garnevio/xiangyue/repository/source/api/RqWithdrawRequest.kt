/*
 * Six untyped fields, all null by default: requestId, type, uid and the three values named with
 * the amount prefix.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RqWithdrawRequest(
    val requestId: Any? = null,
    val type: Any? = null,
    val amountMoney: Any? = null,
    val uid: Any? = null,
    val amountAlipay: Any? = null,
    val amountName: Any? = null
)
