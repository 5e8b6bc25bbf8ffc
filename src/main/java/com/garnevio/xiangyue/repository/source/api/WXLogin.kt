/*
 * A login result: state has no default, and both info and message may be null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo

@Keep
class WXLogin(
    var state: Int,
    var info: GSUserInfo?,
    var message: String?
)
