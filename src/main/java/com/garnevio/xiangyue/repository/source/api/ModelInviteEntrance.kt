package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The invite entrance of the Mine tab: whether it shows, its name and tip. */
@Keep
class ModelInviteEntrance(
    val show_entrance: Boolean = false,
    val entrance_name: String? = null,
    val entrance_tips: String? = null
)
