/*
 * Carries a two-factor check's user id, ID number, ID type and name, each Any? and null by
 * default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class CheckTwoFactorRequest(
    val userId: Any? = null,
    val idNo: Any? = null,
    val id_type: Any? = null,
    val userName: Any? = null
)
