/*
 * A prop the user holds, with its name, image, count and validity text; is_new defaults to false
 * and props_id to 0.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PropItem(
    val name: String? = null,
    val date_desc: String? = null,
    val props_img: String? = null,
    val num: Int? = null,
    val valid_time_desc: String = "",
    val is_new: Boolean = false,
    val props_id: Long = 0
)
