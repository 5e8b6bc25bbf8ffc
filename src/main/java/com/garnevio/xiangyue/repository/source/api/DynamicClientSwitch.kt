package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class DynamicClientSwitch(
    val portrait_re_audit_status: Int? = null
)
