package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** The reward of a task. */
@Keep
class TaskRewardInfo(val num: Int = 0, val num_desc: String? = null, val coin_kind_desc: String? = null) : Serializable
