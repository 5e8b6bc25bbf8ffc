/*
 * Immutable holder of rates, a flag, Long amounts and texts; @Keep stops shrinking from renaming
 * its snake_case names.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class WithdrawPrepareModel(
    val request_id: String?,
    val tax_rate: Double,
    val withdraw_rate: Double,
    val is_withdraw_free: Boolean,
    val frozen_money: Long,
    val frozen_content: String,
    val withdraw_hints : String?,
    val withdraw_money: Long
)
