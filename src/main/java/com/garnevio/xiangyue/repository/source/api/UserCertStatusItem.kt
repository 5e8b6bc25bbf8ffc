/*
 * One certification entry holding its type name, key and status, which are empty or zero by
 * default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserCertStatusItem(
    val cert_type: String = "",
    val cert_key: Int = 0,
    val cert_status: Int = 0
)
