/*
 * Carries one nullable nick string and no other fields.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserNickResponse(val nick: String? = null)
