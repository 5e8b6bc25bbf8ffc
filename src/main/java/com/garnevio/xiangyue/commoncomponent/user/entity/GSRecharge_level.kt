package com.garnevio.xiangyue.commoncomponent.user.entity

import androidx.annotation.Keep
import java.io.Serializable

/** The recharge level: its badge icon and level number. */
@Keep
class GSRecharge_level(var icon: String? = null, var level: Int = 0) : Serializable
