/*
 * Carries one flag, is_prohibit_edit_information, kept from shrinking by @Keep.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
data class BlackDetail(
    val is_prohibit_edit_information: Boolean
)
