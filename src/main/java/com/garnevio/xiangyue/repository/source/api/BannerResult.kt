/*
 * Holds a nullable list of banners and a nullable is_scroll integer.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BannerResult(
    val list: List<BannerItem>? = null,
    val is_scroll: Int? = null
)
