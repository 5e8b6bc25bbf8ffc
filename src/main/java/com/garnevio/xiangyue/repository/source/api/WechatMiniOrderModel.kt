/*
 * Carries a charge order with its mini id and its call, task and peer context.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep


@Keep
class WechatMiniOrderModel(
    val charge_id: Long,
    val gold: String,
    val money: Float,
    val manner: String?,
    val from: Int,
    val pre_peer_msgid: String?,
    val wx_mini_id: String?,
    val call_id: String,
    val task_id: String?,
    val peer_id: Long
) {
    /**
     * Returns false when charge_id is 0 or wx_mini_id is null or empty.
     */
    fun isAvailable(): Boolean =
        charge_id != 0L && !wx_mini_id.isNullOrEmpty()
}
