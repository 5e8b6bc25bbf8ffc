/*
 * Platform, reason and code of a logout request, each Any? and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LogoutParam(
    val platform: Any? = null,
    val reason: Any? = null,
    val code: Any? = null
)
