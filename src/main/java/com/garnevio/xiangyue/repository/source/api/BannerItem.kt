/*
 * One banner, with its image url and jump url, both empty by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BannerItem(
    val banner_url: String = "",
    val jump_url: String = ""
)
