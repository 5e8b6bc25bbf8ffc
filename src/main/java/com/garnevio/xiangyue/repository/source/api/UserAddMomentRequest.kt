package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_USER_ADD_MOMENT: the text and pictures of a new moment, with the first picture's size. */
@Keep
class UserAddMomentRequest(
    val uid: Any? = null,
    val content: Any? = null,
    val pics: Any? = null,
    val width: Any? = null,
    val height: Any? = null
)
