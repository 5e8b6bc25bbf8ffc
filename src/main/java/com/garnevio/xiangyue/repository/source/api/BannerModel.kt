/*
 * Wraps a banner list that is null by default, unlike BannerHallItemModel's list.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class BannerModel(val list: List<BannerItem>? = null)
