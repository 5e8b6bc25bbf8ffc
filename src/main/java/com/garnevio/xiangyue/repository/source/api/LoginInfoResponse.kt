/*
 * Holds an integer user value and a non-null img string.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LoginInfoResponse(val user: Int = 0, val img: String = "")
