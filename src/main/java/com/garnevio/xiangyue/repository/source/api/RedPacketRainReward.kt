package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** What a redeemed red-packet rain gave: yuanbao (num empty when none) and gift bags. */
@Keep
class RedPacketRainReward(
    val yuanbao: Yuanbao = Yuanbao(),
    val props_list: List<Prop>? = null
) {
    @Keep
    class Yuanbao(val num: String = "", val bg_url: String = "")

    @Keep
    class Prop(val name: String = "", val icon: String = "", val num: Int = 0)
}
