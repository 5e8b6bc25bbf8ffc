/*
 * A list of UserCertStatusItem entries, an overall status and tips, all empty or zero by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserCertStatus(
    val cert: List<UserCertStatusItem> = emptyList(),
    val all_cert_status: Int = 0,
    val tips: String = ""
)
