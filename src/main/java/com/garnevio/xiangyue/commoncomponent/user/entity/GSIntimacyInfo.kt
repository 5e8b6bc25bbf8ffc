package com.garnevio.xiangyue.commoncomponent.user.entity

import androidx.annotation.Keep
import java.io.Serializable

/** The intimacy with a peer. */
@Keep
class GSIntimacyInfo(var num: String? = null) : Serializable
