/*
 * One filter option: a nullable type code and its description text.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class FilterOptionsItem(
    val type: Int? = null,
    val type_desc: String? = null
)
