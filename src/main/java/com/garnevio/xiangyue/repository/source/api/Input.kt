package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** An option of a female filter: its shown text, the value sent, and whether it is chosen. */
@Keep
class Input(
    val text: String? = null,
    val value: String = "",
    var isChoose: Boolean = false
)
