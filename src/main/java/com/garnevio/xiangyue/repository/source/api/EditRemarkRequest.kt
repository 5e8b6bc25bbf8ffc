/*
 * Built by GSUserApi.changeRemark: uid takes the given id and string takes the remark text.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class EditRemarkRequest(
    val uid: Any? = null,
    val string: Any? = null
)
