package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserAddMomentRequest(
    val uid: Any? = null,
    val temp: Any? = null,
    val mStringList: Any? = null,
    val width: Any? = null,
    val height: Any? = null
)
