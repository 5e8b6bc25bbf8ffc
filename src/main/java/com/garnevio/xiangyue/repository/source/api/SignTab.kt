package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** The sign-in tab: today's task and the reward of each day. */
@Keep
class SignTab(
    val task_id: String = "",
    var task_stat: Int = 0,
    val cur_sign_day: Int = 0,
    val sign_reward_list: List<SignReward>? = null
) : Serializable

@Keep
class SignReward(val reward: String? = null, var is_sign: Boolean = false, val img_url: String? = null) : Serializable
