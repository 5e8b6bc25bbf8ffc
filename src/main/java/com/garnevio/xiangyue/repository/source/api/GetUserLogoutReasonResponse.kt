/*
 * Holds a single nullable reason string.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class GetUserLogoutReasonResponse(val reason: String? = null)
