/*
 * The fields pay_type, pay_type_str and extra are untyped and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RqGetOrderParams(
    val pay_type: Any? = null,
    val pay_type_str: Any? = null,
    val extra: Any? = null
)
