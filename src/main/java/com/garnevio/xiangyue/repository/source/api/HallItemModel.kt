/*
 * One hall entry: a GSProfile with its OnlineStatus; operate is mutable and may be null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import app.user.profile.model.OnlineStatus
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

@Keep
class HallItemModel(
    val userInfo: GSProfile? = null,
    val onlineInfo: OnlineStatus? = null,
    var operate: Int? = null
)
