package com.garnevio.xiangyue.commoncomponent.user.entity

import androidx.annotation.Keep
import java.io.Serializable

/** A profile label. */
@Keep
class GSLableInfo(var id: Int = 0, var name: String? = null) : Serializable
