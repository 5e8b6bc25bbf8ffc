package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** One activity icon. */
@Keep
class GetActivityIconsResultItem(val id: Long = 0, val icon: String? = null, val url: String? = null) : Serializable
