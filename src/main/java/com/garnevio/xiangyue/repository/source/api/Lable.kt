package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class Lable(
    var id: Int = 0,
    var name: String? = null
) {
    var isChoose: Boolean = false
}
