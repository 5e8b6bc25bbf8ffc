package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserCertStatusItem(
    val cert_type: Int? = null,
    val cert_key: String? = null,
    val cert_status: Int? = null
)
