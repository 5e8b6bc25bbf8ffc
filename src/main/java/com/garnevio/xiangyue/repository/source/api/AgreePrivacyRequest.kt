/*
 * Request body that pairs a uid and a version, both untyped and nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class AgreePrivacyRequest(
    val uid: Any? = null,
    val version: Any? = null
)
