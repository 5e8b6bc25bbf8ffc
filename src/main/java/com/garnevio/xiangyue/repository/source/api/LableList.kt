package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A group of labels the user can pick from (XIANGYUE_USER_LABEL_LIST). */
@Keep
class LableList(
    val id: Int = 0,
    val name: String? = null,
    val list: MutableList<Lable> = mutableListOf()
)
