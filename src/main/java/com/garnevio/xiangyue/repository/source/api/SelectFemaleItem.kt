package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One filter of the female filter dialog: its condition key, title (HTML) and options. */
@Keep
class SelectFemaleItem(
    val key: String = "",
    val title: String? = null,
    val input: List<Input> = ArrayList()
)
