package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** scene_info of an order (PRE_PAY_ORDER_V2): where the recharge started and for whom. */
@Keep
class GetOrderSceneInfo(
    val from: Int,
    val girl_uid: Long,
    val jumpto_uid: String?,
    val jumpto_message_id: String?,
    val task_id: String? = null
)
